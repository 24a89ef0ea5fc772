/*
 * Holds four values: an int return code, reason and status strings, and an int login-day count.
 * Each field is public and also has a plain getter and setter, so a value left unset reads 0 for
 * the ints or null for the strings.
 */
package com.symera.internet.bean.shop;

public class BuqianBean {

    public int return_code;
    public String reason;
    public String status;
    public int logindays;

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

    public int getLogindays() {
        return logindays;
    }

    public void setLogindays(int logindays) {
        this.logindays = logindays;
    }
}
