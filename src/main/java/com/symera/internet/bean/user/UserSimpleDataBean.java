/*
 * Short user record: uid, name and signature as Strings, gender and vip as ints, each with a
 * getter and no setter or other logic.
 */
package com.symera.internet.bean.user;

public class UserSimpleDataBean {

    public String uid;
    public String name;
    public int gender;
    public int vip;
    public String signature;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getVip() {
        return vip;
    }

    public String getSignature() {
        return signature;
    }
}
