/*
 * Carries a reply about one item identified by id, with a haveGet flag beside the common
 * return_code, status and reason. The fields are public, and the accessors only read or write
 * them.
 */
package com.symera.internet.bean;

public class EmojiBean{

    public boolean haveGet;
    public int id;
    public String reason;
    public int return_code;
    public String status;

    public boolean getHaveGet() {
        return this.haveGet;
    }

    public int getId() {
        return this.id;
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
     * The capitalised parameter HaveGet differs from the field haveGet, so it does not shadow the
     * field.
     */
    public void setHaveGet(boolean HaveGet){
        this.haveGet = HaveGet;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setReason(String reason){
        this.reason = reason;
    }

    public void setReturn_code(int return_code){
        this.return_code = return_code;
    }

    public void setStatus(String status){
        this.status = status;
    }

}
