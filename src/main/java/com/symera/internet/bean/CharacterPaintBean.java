/*
 * Holds one painting record as public fields with getters; likeNum is the only field with a
 * setter, so it is the one value the rest of the code changes in place.
 */
package com.symera.internet.bean;

/** A painting of a character: its id, owner, size and counts. */
public class CharacterPaintBean {
    public int return_code, id, character, likeNum, commentNum, width, height;
    public String owner, ownerName, title;
    /**
     * A long, unlike the int fields, so it can hold values beyond the int range.
     */
    public long time;

    public int getReturn_code() { return return_code; }
    public int getId() { return id; }
    public int getCharacter() { return character; }
    public String getOwner() { return owner; }
    public String getOwnerName() { return ownerName; }
    public String getTitle() { return title; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getCommentNum() { return commentNum; }
    public long getTime() { return time; }
    public int getLikeNum() { return likeNum; }
    public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
}
