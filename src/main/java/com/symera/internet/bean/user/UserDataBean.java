/*
 * Holds one profile together with the reply fields return_code, reason and status. The profile
 * covers a string uid, an int idnumber, a name, gender, signature, follow, fan, paint and like
 * counts, a vip value, a chat setting and a login-day count. Every field is public and has a
 * getter and setter, and unset ints read 0 while unset strings read null.
 */
package com.symera.internet.bean.user;

public class UserDataBean {

    public String uid;
    /**
     * An int kept apart from the string uid. The class neither derives one from the other nor
     * checks that they match.
     */
    public int idnumber;
    public String name;
    public int gender;
    public String signature;

    public int followNum;
    public int fansNum;
    public int paintNum;
    public int likeNum;
    public int vip;

    /**
     * Reads chatSet, which is declared below these accessors. Java resolves fields anywhere in the
     * class body, so this order has no effect.
     */
    public int getChatSet() {
        return chatSet;
    }

    public void setChatSet(int chatSet) {
        this.chatSet = chatSet;
    }

    public int chatSet;

    public String status;
    public int return_code;
    /**
     * Spelled loginDays here, so its accessors are getLoginDays and setLoginDays.
     */
    public int loginDays;

    public String reason;

    public int getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(int idnumber) {
        this.idnumber = idnumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }



    public int getLoginDays() {
        return loginDays;
    }

    public void setLoginDays(int loginDays) {
        this.loginDays = loginDays;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getPaintNum() {
        return paintNum;
    }

    public void setPaintNum(int paintNum) {
        this.paintNum = paintNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }



    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
