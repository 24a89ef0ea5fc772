/*
 * Holds a created order's response: status, reason, return_code, an int orderid and an orderInfo
 * string. Each is reached through a getter and setter that touch only their own field.
 */
package com.symera.internet.bean.pay;

public class OrderBean {

    public String reason;
    public String status;
    /**
     * orderid is an int and orderInfo a String; nothing here derives one from the other.
     */
    public int orderid;
    public int return_code;
    public String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public int getOrderid() {
        return orderid;
    }

    public String getReason() {
        return reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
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
}
