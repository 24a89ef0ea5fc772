/*
 * Holds a list of date strings with status, reason and return_code. The accessors are plain field
 * reads and writes, and setDates keeps the given list object, so a null or empty list passes
 * through unchanged and the caller must check it before iterating.
 */
package com.symera.internet.bean.mine;

import java.util.List;

public class LogDateBean {

    public String reason;
    public String status;
    public int return_code;
    public List<String> dates;

    public List<String> getDates() {
        return dates;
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

    public void setDates(List<String> dates) {
        this.dates = dates;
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
