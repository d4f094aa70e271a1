/*
 * Holds one picture entry with its author and like data as plain fields, Serializable so it can
 * travel as an intent extra. Every field has a setter, but imgCount, picUrl and stat have no
 * getter, so only toString reads them.
 */
package com.bralatia.tattoo.been;

import java.io.Serializable;

/**
 * One picture of the feed (feedList.do) with its author and like state; passed to the preview
 * screen as an intent extra.
 */
public class UserPicList implements Serializable {
    /**
     * The int fields stay 0 until set, and the class never checks any value it is given.
     */
    private int minId;
    private int imgId;
    private String imgUrl;
    private int uid;
    private String name;
    private String pic;
    private int likeCount;
    private boolean likeState;
    private int imgCount;
    private String picUrl;
    private int stat;

    /**
     * Prints all eleven fields, strings in single quotes, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "UserPicList{" +
                "minId=" + minId +
                ", imgId=" + imgId +
                ", imgUrl='" + imgUrl + '\'' +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", likeCount=" + likeCount +
                ", likeState=" + likeState +
                ", imgCount=" + imgCount +
                ", picUrl='" + picUrl + '\'' +
                ", stat=" + stat +
                '}';
    }

    public int getMinId() {
        return minId;
    }

    public void setMinId(int minId) {
        this.minId = minId;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikeState() {
        return likeState;
    }

    /**
     * Nothing ties this flag to likeCount; a caller that toggles a like must change the count
     * itself.
     */
    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
