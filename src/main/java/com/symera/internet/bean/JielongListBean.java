/*
 * List entry for one relay picture: number, versionNum, size and title as public fields with
 * getters; title starts as an empty string, not null.
 */
package com.symera.internet.bean;

/** One relay picture in a list. */
public class JielongListBean {
    public int number;
    public int versionNum;
    public int width;
    public int height;
    public String title = "";

    public int getNumber() { return number; }
    public int getVersionNum() { return versionNum; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getTitle() { return title; }
}
