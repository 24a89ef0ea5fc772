/*
 * One page of comments: return_code, size, a list of ints and a list of DataBean entries. Each
 * entry holds a number, uid, name, vip, content and a long time, plus linknumber, linkname and
 * linkcontent.
 */
package com.symera.internet.bean.comment;

import java.util.List;

public class CommentListBean {

    public int return_code;
    public int size;
    /**
     * Named number here, where the other page beans use numbers, so code reading these cursors
     * must call getNumber.
     */
    public List<Integer> number;
    public List<DataBean> data;

    public int getReturn_code() {
        return return_code;
    }

    public int getSize() {
        return size;
    }

    public List<Integer> getNumber() {
        return number;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int number;
        public String uid;
        public String name;
        public int vip;
        public String content;
        public long time;
        /**
         * The link fields stay at 0 or null until set; linknumber is an int, so it has no null
         * state of its own.
         */
        public int linknumber;
        public String linkname;
        public String linkcontent;

        public int getNumber() {
            return number;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public int getVip() {
            return vip;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public int getLinknumber() {
            return linknumber;
        }

        public String getLinkname() {
            return linkname;
        }

        public String getLinkcontent() {
            return linkcontent;
        }
    }
}
