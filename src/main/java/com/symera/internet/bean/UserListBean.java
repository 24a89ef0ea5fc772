/*
 * Carries a reply listing users: UserSimpleDataBean records in data, a String uid list, a number
 * count, and return_code, status and reason.
 */
package com.symera.internet.bean;

import com.symera.internet.bean.user.UserSimpleDataBean;

import java.util.List;

public class UserListBean {
    public List<UserSimpleDataBean> data;
    public int number;
    public String reason;
    public int return_code;
    public String status;
    /**
     * Typed as String, unlike FriendListBean's List<?>, so elements need no cast. Nothing ties its
     * length to data or to number.
     */
    public List<String> uid;

    public List<UserSimpleDataBean> getData() {
        return this.data;
    }

    public int getNumber() {
        return this.number;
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

    public List<String> getUid() {
        return this.uid;
    }

    public void setData(List<UserSimpleDataBean> data) {
        this.data = data;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public void setUid(List<String> uid) {
        this.uid = uid;
    }
}
