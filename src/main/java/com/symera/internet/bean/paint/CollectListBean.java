/*
 * Holds a response with status fields, a size count, an untyped data list and an Integer numbers
 * list, exposed through plain getters and setters that touch only their own field.
 */
package com.symera.internet.bean.paint;

import java.util.List;

public class CollectListBean {

    public String reason;
    public String status;
    public int return_code;
    public int size;
    /**
     * data is declared List<?>, so elements come back as Object and callers must cast them;
     * nothing here constrains the element type.
     */
    public List<?> data;
    public List<Integer> numbers;

    public List<?> getData() {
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

    public void setData(List<?> data) {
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
