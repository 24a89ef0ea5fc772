/*
 * Detail record of one relay picture, held as public fields with getters and no logic; every
 * number is an int except beginTime and endTime, which are long.
 */
package com.symera.internet.bean;

/** One relay picture in detail; times in milliseconds. */
public class JielongBean {
    public int return_code;
    /**
     * haveBegin, haveFinish and the others are ints rather than booleans, so any check on them
     * compares numbers; each starts at 0.
     */
    public int oriWidth, oriHeight, level, count, limitCount, limitTime, useTime, idle, width, height, haveBegin, haveFinish, versionNum;
    public long beginTime, endTime;
    /**
     * The three strings start empty, so their getters return non-null values until a field is set
     * to null.
     */
    public String title = "", uidArray = "", countArray = "";

    public int getReturn_code() { return return_code; }
    public int getOriWidth() { return oriWidth; }
    public int getOriHeight() { return oriHeight; }
    public int getLevel() { return level; }
    public int getCount() { return count; }
    public int getLimitCount() { return limitCount; }
    public int getLimitTime() { return limitTime; }
    public long getBeginTime() { return beginTime; }
    public long getEndTime() { return endTime; }
    public int getUseTime() { return useTime; }
    public int getIdle() { return idle; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getHaveBegin() { return haveBegin; }
    public int getHaveFinish() { return haveFinish; }
    public int getVersionNum() { return versionNum; }
    public String getTitle() { return title; }
    public String getUidArray() { return uidArray; }
    public String getCountArray() { return countArray; }
}
