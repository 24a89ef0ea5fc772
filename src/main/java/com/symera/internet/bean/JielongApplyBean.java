package com.symera.internet.bean;

/** Answer to a request to draw the next part of a relay; limitNum is the daily limit. */
public class JielongApplyBean {
    public int return_code;
    public int limitNum;

    public int getReturn_code() { return return_code; }
    public int getLimitNum() { return limitNum; }
}
