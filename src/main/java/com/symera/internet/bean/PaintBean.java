/*
 * Describes one artwork entry (author, counters, size and flags) and also serves as a list item.
 * getItemType returns type, which separates normal entries (1) from ad entries (2) that hold a
 * TTNativeExpressAd. The int constructor suits entries filled later through setters, and the
 * two-argument constructor attaches an ad, so one list can mix both kinds.
 */
package com.symera.internet.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import com.chad.library.adapter.base.entity.MultiItemEntity;

// 接收数据的类，根据json文件中的字段创建

public class PaintBean implements MultiItemEntity {
    public String bole;
    public int challenge;
    public int commentNum;
    public int excellent; // 是否被推荐
    public int height;
    public int likeNum;
    public int lookNum;
    public String name;
    public int new_paint;
    public int number; //插图的唯一ID
    public int pixel;
    public int playback;
    /**
     * A long, so values beyond the int range fit.
     */
    public long time;
    public String title;
    public String uid;
    public int vip;
    public int width;
    /**
     * These are the two values type is compared against. getItemType passes them to a
     * MultiItemEntity adapter, which selects the row layout by them.
     */
    public static final int ITEM_VIEW_TYPE_NORMAL = 1; // item类型，如果是有内容的就是这个值
    public static final int ITEM_VIEW_TYPE_AD = 2;     // item类型，如果是广告，就是这个值 显示广告
    /**
     * Null for normal entries. Only the two-argument constructor sets it, and it stays null if
     * that caller passes null.
     */
    public TTNativeExpressAd mTTAd = null;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after its accessors but still an ordinary instance field. getType and getItemType
     * both return it, so setType changes what both report.
     */
    public int type; // 1是默认 2是广告

    /**
     * Sets only mTTAd and type, and every content field keeps its default of null or 0. For
     * example, new PaintBean(ad, ITEM_VIEW_TYPE_AD) gives getItemType() == 2 and getTitle() ==
     * null.
     */
    public PaintBean(TTNativeExpressAd ad, int type) {
        this.mTTAd = ad;
        this.type = type;
    }
    /**
     * Leaves mTTAd null. For example, new PaintBean(ITEM_VIEW_TYPE_NORMAL) returns 1 from
     * getItemType until setType changes it.
     */
    public PaintBean(int  type) {
        this.type = type;
    }

    public String getBole() {
        return this.bole;
    }

    public int getChallenge() {
        return this.challenge;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public int getExcellent() {
        return this.excellent;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLikeNum() {
        return this.likeNum;
    }

    public int getLookNum() {
        return this.lookNum;
    }

    public String getName() {
        return this.name;
    }

    public int getNew_paint() {
        return this.new_paint;
    }

    public int getNumber() {
        return this.number;
    }

    public int getPixel() {
        return this.pixel;
    }

    public int getPlayback() {
        return this.playback;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUid() {
        return this.uid;
    }

    public int getVip() {
        return this.vip;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Required by MultiItemEntity. It reads the same field as getType.
     */
    @Override
    public int getItemType() {
        return this.type;
    }

    public void setBole(String bole) {
        this.bole = bole;
    }

    public void setChallenge(int challenge) {
        this.challenge = challenge;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setExcellent(int excellent) {
        this.excellent = excellent;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_paint(int new_paint) {
        this.new_paint = new_paint;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPixel(int pixel) {
        this.pixel = pixel;
    }

    public void setPlayback(int playback) {
        this.playback = playback;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
