/*
 * Carries a list of messages plus response fields. The outer object holds status, reason,
 * return_code, a size count and two lists. The nested DataBean holds one message's title, content,
 * date, attachment fields and read flag. Every accessor reads or writes its field directly. The
 * list setters keep the caller's list object itself rather than a copy, so later changes to that
 * list show through getData and getNumber.
 */
package com.symera.internet.bean.message;

import java.util.List;

public class MesBean {

    public String reason;
    public String status;
    public int return_code;
    /**
     * size is a separate int; nothing here ties it to data.size() or number.size(). Code that
     * indexes by size should check the list length too.
     */
    public int size;
    public List<DataBean> data;
    public List<Integer> number;

    public List<DataBean> getData() {
        return data;
    }

    public List<Integer> getNumber() {
        return number;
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

    public void setNumber(List<Integer> number) {
        this.number = number;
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
     * Static nested class, so instances are built without an enclosing MesBean and can be held
     * apart from it.
     */
    public static class DataBean {

        public String title;
        public String content;
        public String date;
        public int attachNumber;
        public String attachUid;
        public String uid;
        /**
         * time is an int kept apart from the String date; neither is derived from the other here.
         */
        public int time;
        public int read;
        public int attachKind;

        public int getAttachKind() {
            return attachKind;
        }

        public int getAttachNumber() {
            return attachNumber;
        }

        public String getAttachUid() {
            return attachUid;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public int getRead() {
            return read;
        }

        public int getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public void setAttachKind(int attachKind) {
            this.attachKind = attachKind;
        }

        public void setAttachNumber(int attachNumber) {
            this.attachNumber = attachNumber;
        }

        public void setAttachUid(String attachUid) {
            this.attachUid = attachUid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
