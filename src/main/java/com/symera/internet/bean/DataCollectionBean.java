/*
 * Carries one reply as a collection count alongside the shared return_code, status and reason
 * trio, read and written through plain accessors. Nothing is validated.
 */
package com.symera.internet.bean;

// 接收数据的类，根据json文件中的字段创建
public class DataCollectionBean {
    /**
     * Stays 0 when nothing sets it, since Java zeroes int fields.
     */
    public int collection;
    public String reason;
    public int return_code;
    public String status;

    public int getCollection() {
        return this.collection;
    }

    public String getReason() {
        return this.reason;
    }

    public int getReturn_code() {
        return this.return_code;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCollection(int collection) {
        this.collection = collection;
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
}
