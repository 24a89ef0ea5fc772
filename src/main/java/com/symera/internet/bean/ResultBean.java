/*
 * Holds just return_code, status and reason, the three fields that every reply class in this
 * package also declares.
 */
package com.symera.internet.bean;

public class ResultBean {
    public String reason;
    /**
     * ReturnCode names its values, with 66 for success.
     */
    public int return_code;
    public String status;

    public String getReason() {
        return this.reason;
    }

    public int getReturn_code() {
        return this.return_code;
    }

    public String getStatus() {
        return this.status;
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
