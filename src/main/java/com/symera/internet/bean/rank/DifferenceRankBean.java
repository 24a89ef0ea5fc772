/*
 * Holds a ranking response as a count plus three lists for names, numbers and uids, alongside
 * status, reason and return_code. All accessors are direct field reads and writes, and the list
 * setters keep the caller's list object.
 */
package com.symera.internet.bean.rank;

import java.util.List;

public class DifferenceRankBean {

    /**
     * number is a separate int; nothing here keeps it equal to the lengths of namearray,
     * numberarray or uidarray, nor keeps those three lists the same length. Index-based reads
     * should check each list's size.
     */
    public int number;
    public String reason;
    public String status;
    public int return_code;
    public List<String> namearray;
    public List<Integer> numberarray;
    public List<String> uidarray;

    public List<String> getNamearray() {
        return namearray;
    }

    public int getNumber() {
        return number;
    }

    public List<Integer> getNumberarray() {
        return numberarray;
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

    public List<String> getUidarray() {
        return uidarray;
    }

    public void setNamearray(List<String> namearray) {
        this.namearray = namearray;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNumberarray(List<Integer> numberarray) {
        this.numberarray = numberarray;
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

    public void setUidarray(List<String> uidarray) {
        this.uidarray = uidarray;
    }
}
