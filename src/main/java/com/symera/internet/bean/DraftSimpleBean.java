/*
 * Holds the summary of one draft as listed in DraftArrayBean.data: its number, size, pixel value
 * and upload time. Unlike DraftBean, it carries no layer data and no return_code, status or
 * reason.
 */
package com.symera.internet.bean;

// 接收数据的类，根据json文件中的字段创建
public class DraftSimpleBean {
    public int height;
    public int number;
    public int pixel;
    /**
     * A long, like DraftBean.uploadTime, so the same value fits in both.
     */
    public long uploadTime;
    public int width;

    public int getHeight() {
        return this.height;
    }

    public int getNumber() {
        return this.number;
    }

    public int getPixel() {
        return this.pixel;
    }

    public long getUploadTime() {
        return this.uploadTime;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPixel(int pixel) {
        this.pixel = pixel;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
