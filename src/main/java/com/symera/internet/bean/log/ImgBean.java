/*
 * A url and token pair, both Strings that start null.
 */
package com.symera.internet.bean.log;

public class ImgBean {

    public String url;
    public String token;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
