/*
 * Wraps a list reply whose items are DraftSimpleBean summaries, together with a separate numbers
 * list, a size count and the usual return_code, status and reason.
 */
package com.symera.internet.bean;

import java.util.List;

// 接收数据的类，根据json文件中的字段创建
public class DraftArrayBean {

    /**
     * data, numbers and size are independent fields. Nothing here ties size to either list's
     * length, and both lists are null until set.
     */
    public List<DraftSimpleBean> data;
    public List<Integer> numbers;
    public String reason;
    public int return_code;
    public int size;
    public String status;

    public List<DraftSimpleBean> getData() {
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

    public void setData(List<DraftSimpleBean> data) {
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

}
