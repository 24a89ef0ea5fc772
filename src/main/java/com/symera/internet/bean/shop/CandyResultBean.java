/*
 * Carries an int return code, reason and status strings, and an int number. Each field is public
 * and has a plain getter and setter, so a value never set reads as 0 or null.
 */
package com.symera.internet.bean.shop;

public class CandyResultBean {

    public int return_code;
    public String reason;
    public int number;
    public String status;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
