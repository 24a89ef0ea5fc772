/*
 * Holds a reply with a chance count and a number, together with return_code, status and reason,
 * each stored without checks.
 */
package com.symera.internet.bean;

public class UploadBean {
    /**
     * Public, so a mapper can fill it directly under the name chance.
     */
    public int chance;
    public int number;
    public String reason;
    public int return_code;
    public String status;

    public int getChance() {
        return this.chance;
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

    public void setChange(int chance){
        this.chance=chance;
    }

    public void setNumber(int  number)
    {
        this.number=number;
    }

    public void setReason(String  reason)
    {
        this.reason=reason;
    }

    public void setReturn_code(int  return_code)
    {
        this.return_code=return_code;
    }

    public void setStatus(String  status)
    {
        this.status=status;
    }
}
