/*
 * Holds a page of paint search results. The outer fields hold status, reason, return_code, a size
 * count, the result list and an Integer numbers list. A nested DataBean per result holds the
 * title, dimensions, counters, flags, author uid and name, and a long time. Accessors are direct
 * field reads and writes, and the list setters keep the caller's list object.
 */
package com.symera.internet.bean.search;

import java.util.List;

public class SearchPaintBean {

    public String reason;
    public String status;
    public int return_code;
    /**
     * size is stored apart from data and numbers; nothing here keeps it equal to either list's
     * length.
     */
    public int size;
    public List<DataBean> data;
    public List<Integer> numbers;

    public List<DataBean> getData() {
        return data;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    public String getReason() {
        return reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public int getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setNumbers(List<Integer> numbers) {
        this.numbers = numbers;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested class, so an entry exists without an outer SearchPaintBean and can outlive the
     * page it arrived in.
     */
    public static class DataBean {

        public String title;
        public int number;
        /**
         * pixel, width and height are separate ints, and nothing here derives one from the others.
         * For example, width 100 and height 50 do not set pixel to 5000.
         */
        public int pixel;
        public int width;
        public int height;
        public int playback;
        /**
         * time is the only long in the class, so values above 2147483647 fit without overflow;
         * getTime and setTime keep that width.
         */
        public long time;
        public String uid;
        public String name;
        public int lookNum;
        public int commentNum;
        public int likeNum;
        /**
         * new_paint and excellent are plain ints with no range enforced, so any int, not just 0 or
         * 1, is stored as given.
         */
        public int new_paint;
        public int excellent;

        public int getCommentNum() {
            return commentNum;
        }

        public int getExcellent() {
            return excellent;
        }

        public int getHeight() {
            return height;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public int getLookNum() {
            return lookNum;
        }

        public String getName() {
            return name;
        }

        public int getNew_paint() {
            return new_paint;
        }

        public int getNumber() {
            return number;
        }

        public int getPixel() {
            return pixel;
        }

        public int getPlayback() {
            return playback;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public int getWidth() {
            return width;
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

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
