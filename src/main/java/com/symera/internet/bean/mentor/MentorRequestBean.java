/*
 * Holds the outcome of a mentor request in public fields, each mirrored by a getter and setter
 * that read or write the same field directly, with no validation or side effects. A value set
 * through the field or through its setter is read the same way through either path.
 */
package com.symera.internet.bean.mentor;

public class MentorRequestBean {

    public String reason;
    public String status;
    /**
     * requestNum/requestMax and mentorMinCoin/mentorMaxCoin are independent ints that start at 0.
     * Nothing here keeps one at or below the other, so any ordering check falls to the caller.
     */
    public int requestNum;
    public int requestMax;
    public int return_code;
    public int mentorMinCoin;
    public int mentorMaxCoin;

    public int getMentorMaxCoin() {
        return mentorMaxCoin;
    }

    public int getMentorMinCoin() {
        return mentorMinCoin;
    }

    public String getReason() {
        return reason;
    }

    public int getRequestMax() {
        return requestMax;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getStatus() {
        return status;
    }

    public void setMentorMaxCoin(int mentorMaxCoin) {
        this.mentorMaxCoin = mentorMaxCoin;
    }

    public void setMentorMinCoin(int mentorMinCoin) {
        this.mentorMinCoin = mentorMinCoin;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRequestMax(int requestMax) {
        this.requestMax = requestMax;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
