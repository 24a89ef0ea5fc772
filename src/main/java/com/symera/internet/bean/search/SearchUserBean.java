/*
 * Holds a user search response: status, reason, return_code, a count, a list of user entries and a
 * separate list of uid strings. Each nested DataBean holds one user's idnumber, uid, name,
 * signature, gender and vip. All accessors read or write their own field directly.
 */
package com.symera.internet.bean.search;

import java.util.List;

public class SearchUserBean {

    public String reason;
    public String status;
    /**
     * number is its own int; nothing here keeps it equal to data.size() or uid.size(). The outer
     * uid list is not linked to the uid fields inside data.
     */
    public int number;
    public int return_code;
    public List<DataBean> data;
    public List<String> uid;

    public List<DataBean> getData() {
        return data;
    }

    public int getNumber() {
        return number;
    }

    public String getReason() {
        return reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getUid() {
        return uid;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(List<String> uid) {
        this.uid = uid;
    }

    public static class DataBean {

        /**
         * idnumber is an int while uid is a String; they are stored separately and neither is
         * computed from the other.
         */
        public int idnumber;
        public String uid;
        public String name;
        public String signature;
        /**
         * gender and vip are plain ints with no range check, so any value the setter receives is
         * kept.
         */
        public int gender;
        public int vip;

        public int getGender() {
            return gender;
        }

        public int getIdnumber() {
            return idnumber;
        }

        public String getName() {
            return name;
        }

        public String getSignature() {
            return signature;
        }

        public String getUid() {
            return uid;
        }

        public int getVip() {
            return vip;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIdnumber(int idnumber) {
            this.idnumber = idnumber;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
