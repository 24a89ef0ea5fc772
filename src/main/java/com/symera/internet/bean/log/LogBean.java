/*
 * Account record: return_code, uid and token, profile texts, counters and status values, all as
 * public fields with getters and no setters or logic. Every int starts at 0 and every String at
 * null, so a field that was never filled reads as 0 or null rather than failing.
 */
package com.symera.internet.bean.log;

public class LogBean {

    public int return_code;
    public String uid;
    public String token;
    public String name;
    public int gender;
    /**
     * An int here, though ChuangzuoTougaoBean.DataBean keeps a field of the same name as a String.
     */
    public int idnumber;
    public String phone;
    public String signature;
    public int unreadMessage;
    /**
     * vip, annualVIP, certification, banMentor, firstToday and firstLogin are ints rather than
     * booleans, so checks on them compare numbers.
     */
    public int vip;
    public int annualVIP;
    /**
     * vipExpire and registerDate are Strings, not date types; this class does no parsing, so any
     * handling of their format falls to the code that reads them.
     */
    public String vipExpire;
    public int coin;
    public int certification;
    public String registerDate;
    /**
     * A String here, while BannerBean.DataBean holds course as an int.
     */
    public String course;
    public int loginDays;
    public int followNum;
    public int fansNum;
    public int paintNum;
    public int likeNum;
    public int contributeLimit;
    public int banMentor;
    public int firstToday;
    public int firstLogin;
    public int challengeNoticeVersion;

    public int getReturn_code() {
        return return_code;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getIdnumber() {
        return idnumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getSignature() {
        return signature;
    }

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public int getVip() {
        return vip;
    }

    public int getAnnualVIP() {
        return annualVIP;
    }

    public String getVipExpire() {
        return vipExpire;
    }

    public int getCoin() {
        return coin;
    }

    public int getCertification() {
        return certification;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getCourse() {
        return course;
    }

    public int getLoginDays() {
        return loginDays;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getPaintNum() {
        return paintNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getContributeLimit() {
        return contributeLimit;
    }

    public int getBanMentor() {
        return banMentor;
    }

    public int getFirstToday() {
        return firstToday;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public int getChallengeNoticeVersion() {
        return challengeNoticeVersion;
    }
}
