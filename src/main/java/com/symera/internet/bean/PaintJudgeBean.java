/*
 * Carries a reply with a count and an unRead value beside return_code, status and reason, each
 * reached through a getter and setter with no checks.
 */
package com.symera.internet.bean;

public class PaintJudgeBean {

    public int count;
    public String reason;
    public int return_code;
    public String status;
    /**
     * Held as a String while count is an int, so it is kept as text and any numeric use needs
     * parsing.
     */
    public String unRead;

    public int getCount() {
        return this.count;
    }

    public String getReason() {
        return this.reason;
    }

    public int getReturn_code() {
        return this.return_code;
    }

    public String getStatus() {
        return this.status;
    }

    public String getUnRead() {
        return this.unRead;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }
}
