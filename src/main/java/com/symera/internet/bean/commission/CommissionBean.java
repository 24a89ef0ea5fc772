/*
 * Holds one response: status, reason and return_code, three minimum counts and a list of DataBean
 * entries. Every field is public and is read and written through plain getter and setter pairs,
 * with no checks or derived values.
 */
package com.symera.internet.bean.commission;

import java.util.List;

/**
 * Fields and accessors are two views of the same state: a value written to the field directly is
 * what the getter returns, and the other way round.
 */
public class    CommissionBean {


    public String status;
    public String reason;
    /**
     * An int, so it reads 0 when never set; the accessor names keep the underscore exactly as the
     * field has it.
     */
    public int return_code;
    /**
     * The three minimum counts default to 0 when never set, and nothing here enforces them against
     * any entry.
     */
    public int minPaintNum;
    public int minLikeNum;
    public int minFansNum;
    /**
     * Stays null until set; setData stores the given list itself, not a copy, so later changes to
     * that list show through getData.
     */
    public List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public int getMinPaintNum() {
        return minPaintNum;
    }

    public void setMinPaintNum(int minPaintNum) {
        this.minPaintNum = minPaintNum;
    }

    public int getMinLikeNum() {
        return minLikeNum;
    }

    public void setMinLikeNum(int minLikeNum) {
        this.minLikeNum = minLikeNum;
    }

    public int getMinFansNum() {
        return minFansNum;
    }

    public void setMinFansNum(int minFansNum) {
        this.minFansNum = minFansNum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so entries can be created without an enclosing CommissionBean instance.
     */
    public static class DataBean {

        public String uid;
        public String name;
        public String text;
        /**
         * Whole-number int, with no unit or range check here.
         */
        public int price;
        public int gender;
        public int fansNum;
        public int number;
        public int paintNum;
        public int paintNumber1;
        public int paintNumber2;
        public int paintNumber3;
        /**
         * The only long field, so values beyond the int range fit here; it defaults to 0 when
         * never set.
         */
        public long time;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getPaintNum() {
            return paintNum;
        }

        public void setPaintNum(int paintNum) {
            this.paintNum = paintNum;
        }

        public int getPaintNumber1() {
            return paintNumber1;
        }

        public void setPaintNumber1(int paintNumber1) {
            this.paintNumber1 = paintNumber1;
        }

        public int getPaintNumber2() {
            return paintNumber2;
        }

        public void setPaintNumber2(int paintNumber2) {
            this.paintNumber2 = paintNumber2;
        }

        public int getPaintNumber3() {
            return paintNumber3;
        }

        public void setPaintNumber3(int paintNumber3) {
            this.paintNumber3 = paintNumber3;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
