/*
 * Holds one decoded server reply: a return code, status and reason, plus counters and flags about
 * sending to strangers. Each field has a plain getter and setter. The fields are public, so a JSON
 * mapper or a caller can fill them directly or through the setters, and nothing here checks or
 * links their values.
 */
package com.symera.internet.bean;

// 接收数据的类，根据json文件中的字段创建
public class ChatDataBean {
    /**
     * The getter is named getFirst rather than isFirst, so bean tools that look for isX on
     * booleans find it only through the public field.
     */
    public boolean first;
    public String reason;
    /**
     * Has the same name and int type as the codes listed in ReturnCode and ErrorCode, where 66
     * denotes success.
     */
    public int return_code;
    /**
     * Pairs with sendstrangertimemax, as sendstrangeruser pairs with sendstrangerusermax. No check
     * here keeps a count at or below its max.
     */
    public int sendstrangertime;
    public int sendstrangertimemax;
    public int sendstrangeruser;
    public int sendstrangerusermax;
    public String status;
    public boolean stranger;

    public boolean getFirst() {
        return this.first;
    }

    public String getReason() {
        return this.reason;
    }

    public int getReturn_code() {
        return this.return_code;
    }

    public int getSendstrangertime() {
        return this.sendstrangertime;
    }

    public int getSendstrangertimemax() {
        return this.sendstrangertimemax;
    }

    public int getSendstrangeruser() {
        return this.sendstrangeruser;
    }

    public int getSendstrangerusermax() {
        return this.sendstrangerusermax;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean getStranger() {
        return this.stranger;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setSendstrangertime(int sendstrangertime) {
        this.sendstrangertime = sendstrangertime;
    }

    public void setSendstrangertimemax(int sendstrangertimemax) {
        this.sendstrangertimemax = sendstrangertimemax;
    }

    public void setSendstrangeruser(int sendstrangeruser) {
        this.sendstrangeruser = sendstrangeruser;
    }

    public void setSendstrangerusermax(int sendstrangerusermax) {
        this.sendstrangerusermax = sendstrangerusermax;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStranger(boolean stranger) {
        this.stranger = stranger;
    }
}
