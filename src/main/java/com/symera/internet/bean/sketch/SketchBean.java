/*
 * Holds one listing result: a return code, reason and status, an int size, a list of DataBean
 * entries and a separate list of integers. DataBean carries the values for each entry, such as
 * title, colour array string, dimensions, version and time, each as a public field with a getter
 * and setter. Nothing here ties size to the length of either list, so each value must be read as
 * it was received.
 */
package com.symera.internet.bean.sketch;

import java.util.List;

public class SketchBean {

    public int return_code;
    public String reason;
    public String status;
    public int size;
    public List<DataBean> data;
    /**
     * The element type is Integer, so entries can be null and are unboxed when read as int.
     */
    public List<Integer> numbers;

    public int getReturn_code() {
        return return_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
     * It is null until set.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<Integer> numbers) {
        this.numbers = numbers;
    }

    /**
     * Static nested, so entries can be created without an enclosing SketchBean. Every numeric
     * field defaults to 0 and both strings to null until set.
     */
    public static class DataBean {

        public int newFlag;
        public String colorArray;
        public String title;
        public int number;
        public int width;
        public int version;
        public int height;
        /**
         * Kept as a long, unlike the other numbers, so it can hold values past the int limit of
         * about 2.1 billion.
         */
        public long time;
        public int category;
        public int level;
        public int tuse;
        public int count;
        public int vip;

        public int getNewFlag() {
            return newFlag;
        }

        public void setNewFlag(int newFlag) {
            this.newFlag = newFlag;
        }

        public String getColorArray() {
            return colorArray;
        }

        public void setColorArray(String colorArray) {
            this.colorArray = colorArray;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getTuse() {
            return tuse;
        }

        public void setTuse(int tuse) {
            this.tuse = tuse;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
