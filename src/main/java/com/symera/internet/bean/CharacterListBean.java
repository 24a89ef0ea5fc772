package com.symera.internet.bean;

/** One character of a character list: its number, name, owner and like count. */
public class CharacterListBean {
    public int number, likeNum, width, height;
    public String name, owner, ownerName;

    public int getNumber() { return number; }
    public String getName() { return name; }
    public String getOwner() { return owner; }
    public String getOwnerName() { return ownerName; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getLikeNum() { return likeNum; }
    public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
}
