/*
 * Holds return_code, uid, token and phone as public fields with getters; the three Strings start
 * null.
 */
package com.symera.internet.bean.log;

public class VerifyBean {

    public int return_code;
    public String uid;
    public String token;
    public String phone;

    public int getReturn_code() {
        return return_code;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
