/*
 * Carries a reply with a number, an untyped uid list and the usual return_code, status and reason,
 * each reached through a plain accessor.
 */
package com.symera.internet.bean;

import java.util.List;

public class FriendListBean {

    public int number;
    public String reason;
    public int return_code;
    public String status;
    /**
     * Typed List<?>, so elements come back as Object and each caller must cast them.
     */
    public List<?> uid;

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

    /**
     * The accessor pair is named Uidarraylist while the field is uid, so accessor-based and
     * field-based mapping see different property names.
     */
    public List<?> getUidarraylist() {
        return this.uid;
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

    public void setUidarraylist(List<?> uid) {
        this.uid = uid;
    }

}
