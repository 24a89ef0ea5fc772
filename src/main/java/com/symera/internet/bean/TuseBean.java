/*
 * Wraps a list reply whose entries are nested DataBean records carrying number, size and section,
 * together with a numbers list, a size count and return_code, status and reason.
 */
package com.symera.internet.bean;

import java.util.List;

public class TuseBean {

    /**
     * Nothing keeps size equal to data.size(), and data is null until set.
     */
    public List<DataBean> data;
    public List<Integer> numbers;
    public String reason;
    public int return_code;
    public int size;
    public String status;

    public List<DataBean> getData() {
        return this.data;
    }

    public List<Integer> getNumbers() {
        return this.numbers;
    }

    public String getReason() {
        return this.reason;
    }

    public int getReturn_code() {
        return this.return_code;
    }

    public int getSize() {
        return this.size;
    }

    public String getStatus() {
        return this.status;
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
     * Static nested class, so it can be created without an enclosing TuseBean instance. Compared
     * with DraftSimpleBean, it has section in place of pixel and upload time.
     */
    public static class DataBean {

        public int height;
        public int number;
        /**
         * Stored as given, with no range check.
         */
        public int section;
        public int width;

        public int getHeight() {
            return this.height;
        }

        public int getNumber() {
            return this.number;
        }

        public int getSection() {
            return this.section;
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

        public void setSection(int section) {
            this.section = section;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
