/*
 * Holds a return code, reason and status, then five int values named follow, blackList, mentor,
 * fans and stranger. Each has a public field, a getter and a setter.
 */
package com.symera.internet.bean.user;

public class RelationBean {

    public int return_code;
    public String reason;
    public String status;
    /**
     * These five are independent ints. The class does not keep them exclusive of one another, so
     * several can be non-zero at once, and any left unset read 0.
     */
    public int follow;
    public int blackList;
    public int mentor;
    public int fans;
    public int stranger;

    public int getReturn_code() {
        return return_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getBlackList() {
        return blackList;
    }

    public void setBlackList(int blackList) {
        this.blackList = blackList;
    }

    public int getMentor() {
        return mentor;
    }

    public void setMentor(int mentor) {
        this.mentor = mentor;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getStranger() {
        return stranger;
    }

    public void setStranger(int stranger) {
        this.stranger = stranger;
    }
}
