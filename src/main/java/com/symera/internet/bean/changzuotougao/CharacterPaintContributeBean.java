/*
 * Holds one reply as plain data, shaped like the other contribute bean: status and reason strings,
 * a return code, a size count, a list of integers and a list of DataBean records. The public
 * fields and their getter and setter pairs touch the same storage, so a value written through one
 * path is read back through the other. No field is validated or computed from another; lists and
 * strings start null and numbers start at 0.
 */
package com.symera.internet.bean.changzuotougao;

import java.util.List;

public class CharacterPaintContributeBean {

    public List<DataBean> data;
    /**
     * Returned as the stored list object itself, so edits made by a caller change this bean as
     * well.
     */
    public List<Integer> numbers;
    public String reason;
    public int return_code;
    public int size;
    /**
     * Kept apart from return_code; neither value is set from the other, so a caller reading both
     * has to judge each one on its own.
     */
    public String status;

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
     * One record of data; where the sibling record carries a descript text, this one carries an
     * integer character_number, and the other fields match in name and type.
     */
    public static class DataBean {

        /**
         * A plain int defaulting to 0, so an unset value cannot be told apart from a real 0.
         */
        public int character_number;
        public int height;
        public String idnumber;
        public String message;
        public String name;
        public int number;
        public String reply_content;
        public int reply_status;
        public String reply_title;
        /**
         * A long, so large values such as counts above 2147483647 fit where an int would overflow.
         */
        public long time;
        public String title;
        public String uid;
        /**
         * Width and height are independent ints with no check that they are positive.
         */
        public int width;

        public int getCharacter_number() {
            return character_number;
        }

        public int getHeight() {
            return height;
        }

        public String getIdnumber() {
            return idnumber;
        }

        public String getMessage() {
            return message;
        }

        public String getName() {
            return name;
        }

        public int getNumber() {
            return number;
        }

        public String getReply_content() {
            return reply_content;
        }

        public int getReply_status() {
            return reply_status;
        }

        public String getReply_title() {
            return reply_title;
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

        public void setCharacter_number(int character_number) {
            this.character_number = character_number;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setIdnumber(String idnumber) {
            this.idnumber = idnumber;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setReply_content(String reply_content) {
            this.reply_content = reply_content;
        }

        public void setReply_status(int reply_status) {
            this.reply_status = reply_status;
        }

        public void setReply_title(String reply_title) {
            this.reply_title = reply_title;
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
