package com.symera.internet.bean;

import java.util.List;

/** One page of character paintings; numbers holds the paging cursor of each entry. */
public class CharacterPaintArrayBean {
    public int return_code, size;
    public List<Integer> numbers;
    public List<CharacterPaintBean> data;

    public int getReturn_code() { return return_code; }
    public int getSize() { return size; }
    public List<Integer> getNumbers() { return numbers; }
    public List<CharacterPaintBean> getData() { return data; }
}
