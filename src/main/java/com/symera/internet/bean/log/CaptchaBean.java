/*
 * Holds url_base, url_piece and token as public Strings with getters; all three start null.
 */
package com.symera.internet.bean.log;

public class CaptchaBean {

    public String url_base;
    public String url_piece;
    public String token;

    public String getUrl_base() {
        return url_base;
    }

    public String getUrl_piece() {
        return url_piece;
    }

    public String getToken() {
        return token;
    }
}
