/*
 * Wraps a list reply of full PaintBean entries plus a numbers list, a size count and return_code,
 * status and reason. Because PaintBean implements MultiItemEntity, the data list's element type is
 * one a multi-type list adapter can use.
 */
package com.symera.internet.bean;

import java.util.List;

// 接收数据的类，根据json文件中的字段创建
public class PaintArrayBean {
    /**
     * Nothing here ties size to the length of data or numbers. Both lists are null until set.
     */
    public List<PaintBean> data;
    public List<Integer> numbers;
    public String reason;
    public int return_code;
    public int size;
    public String status;

    public List<PaintBean> getData() {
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

    public void setData(List<PaintBean> data) {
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
