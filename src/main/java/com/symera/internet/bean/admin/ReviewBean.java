/*
 * Wraps a list of review entries, each with a number, a width and height and a long time, as
 * public fields read back through getters; data stays null until assigned.
 */
package com.symera.internet.bean.admin;

import java.util.List;

public class ReviewBean {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int number;
        public int width;
        public int height;
        public long time;

        public int getNumber() {
            return number;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getTime() {
            return time;
        }
    }
}
