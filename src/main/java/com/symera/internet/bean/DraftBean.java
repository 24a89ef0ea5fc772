/*
 * Describes one drawing draft in full: current and original canvas size, pixel setting, background
 * colour and visibility, three time values, an action count, and per-layer alpha, blend mode,
 * visibility, lock and clipping state, together with the reply's return_code, status and reason.
 * The per-layer data sits in separate lists beside layerNum. Nothing here checks that their
 * lengths agree with layerNum or with each other.
 */
package com.symera.internet.bean;

import java.util.List;

// 接收数据的类，根据json文件中的字段创建
public class DraftBean {
    public int actionCount;
    /**
     * One of six per-layer lists in this class. None of them is copied on get or set, so changes a
     * caller makes to a returned list show up here.
     */
    public List<Integer> alphas;
    public int backgroundColor;
    /**
     * Stored as an int rather than a boolean, so any value a reply sends is kept as is. Nothing
     * here limits it to 0 or 1.
     */
    public int backgroundVisible;
    /**
     * Has no getter or setter, unlike the other lists, so it can be reached only through the
     * public field.
     */
    public List<Boolean> clippingMasks;
    /**
     * Kept as a long, like uploadTime and useTime, so values beyond the int limit of 2,147,483,647
     * fit without overflow.
     */
    public long createTime;
    public int height;
    /**
     * A plain count with no link to the list sizes. For example, layerNum 3 can sit beside an
     * alphas list of any length.
     */
    public int layerNum;
    public List<Boolean> lockAlphas;
    public List<Boolean> locks;
    public List<Integer> mixedModes;
    public int number;
    /**
     * Kept apart from height and width, so the original size and the current size travel in the
     * same reply.
     */
    public int ori_height;
    public int ori_width;
    public int pixel;
    public String reason;
    public int reproduction;
    public int return_code;
    public String status;
    public long uploadTime;
    public long useTime;
    public List<Boolean> visibles;
    public int width;

    public int getActionCount() {
        return this.actionCount;
    }

    public List<Integer> getAlphas() {
        return this.alphas;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getBackgroundVisible() {
        return this.backgroundVisible;
    }


    public long getCreateTime() {
        return this.createTime;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLayerNum() {
        return this.layerNum;
    }

    public List<Boolean> getLockAlphas() {
        return this.lockAlphas;
    }

    public List<Boolean> getLocks() {
        return this.locks;
    }

    public List<Integer> getMixedModes() {
        return this.mixedModes;
    }

    public int getNumber() {
        return this.number;
    }

    /**
     * The accessor name capitalises Ori_Height while the field is ori_height, so field-based and
     * accessor-based mapping see different property names. Check both before renaming either one.
     */
    public int getOri_Height() {
        return this.ori_height;
    }

    /**
     * Has the same field-versus-accessor naming split as getOri_Height.
     */
    public int getOri_Width() {
        return this.ori_width;
    }

    public int getPixel() {
        return this.pixel;
    }

    public String getReason() {
        return this.reason;
    }

    public int getReproduction() {
        return this.reproduction;
    }

    public int getReturn_code() {
        return this.return_code;
    }

    public String getStatus() {
        return this.status;
    }

    public long getUploadTime() {
        return this.uploadTime;
    }

    public long getUseTime() {
        return this.useTime;
    }

    public List<Boolean> getVisibles() {
        return this.visibles;
    }

    public int getWidth() {
        return this.width;
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    public void setAlphas(List<Integer> alphas) {
        this.alphas = alphas;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundVisible(int backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayerNum(int layerNum) {
        this.layerNum = layerNum;
    }

    public void setLockAlphas(List<Boolean> lockAlphas) {
        this.lockAlphas = lockAlphas;
    }

    public void setLocks(List<Boolean> locks) {
        this.locks = locks;
    }

    public void setMixedModes(List<Integer> mixedModes) {
        this.mixedModes = mixedModes;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOri_Height(int ori_Height) {
        this.ori_height = ori_Height;
    }

    public void setOri_Width(int ori_Width) {
        this.ori_width = ori_Width;
    }

    public void setPixel(int pixel) {
        this.pixel = pixel;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReproduction(int reproduction) {
        this.reproduction = reproduction;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setVisibles(List<Boolean> visibles) {
        this.visibles = visibles;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
