/*
 * A page of submissions: size, a list of ints in numbers and a list of DataBean entries. Each
 * entry carries uid, name and idnumber, a title and message, a reply_title and reply_content pair,
 * a width and height and a long time, with getters only.
 */
package com.symera.internet.bean.changzuotougao;

import java.util.List;

public class ChuangzuoTougaoBean {

    public int size;
    /**
     * Unlike JielongArrayBean, both lists start null, so callers must check them before iterating.
     */
    public List<Integer> numbers;
    public List<DataBean> data;

    public int getSize() {
        return size;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int number;
        public String uid;
        public String name;
        /**
         * A String here, while LogBean keeps its idnumber as an int.
         */
        public String idnumber;
        public String title;
        public String message;
        public String reply_title;
        public String reply_content;
        public int width;
        public int height;
        public long time;

        public int getNumber() {
            return number;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getIdnumber() {
            return idnumber;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getReply_title() {
            return reply_title;
        }

        public String getReply_content() {
            return reply_content;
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
