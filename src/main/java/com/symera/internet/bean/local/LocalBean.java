package com.symera.internet.bean.local;

/** One local draft: its label (time and name), the path of its picture and its folder number. */
public class LocalBean {
    private final String time;
    private final String filepath;
    private final String picName;

    public LocalBean(String time, String filepath, String picName) {
        this.time = time;
        this.filepath = filepath;
        this.picName = picName;
    }

    public String getTime() {
        return time;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getPicName() {
        return picName;
    }
}
