/*
 * A page of relay list entries with their paging cursors, kept as two parallel lists plus a size.
 */
package com.symera.internet.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of relay pictures; numbers holds their paging cursors. */
public class JielongArrayBean {
    public int return_code;
    public int size;
    /**
     * Both lists start empty rather than null, so callers can iterate them before anything is
     * assigned.
     */
    public List<Integer> numbers = new ArrayList<>();
    public List<JielongListBean> data = new ArrayList<>();

    public int getReturn_code() { return return_code; }
    public int getSize() { return size; }
    public List<Integer> getNumbers() { return numbers; }
    public List<JielongListBean> getData() { return data; }
}
