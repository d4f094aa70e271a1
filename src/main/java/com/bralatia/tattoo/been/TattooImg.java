/*
 * Data holder for an image entry: like count, image count, URL, ids and a list of TattooImageList
 * items. Unlike the sticker classes, it is not Serializable.
 */
package com.bralatia.tattoo.been;

import java.util.ArrayList;
import java.util.List;

public class TattooImg {
   private int likedCount;
   private int imgCount;
   private String imgUrl;
   private int imgId;
   private int minId;

   /**
    * Starts as an empty list, so getImageLists returns null only after setImageLists(null).
    */
   private List<TattooImageList> imageLists =new ArrayList<>();

    public List<TattooImageList> getImageLists() {
        return imageLists;
    }

    public void setImageLists(List<TattooImageList> imageLists) {
        // Keeps the caller's list itself rather than a copy.
        this.imageLists = imageLists;
    }

    /**
     * imageLists is left out, so the printed form shows only the scalar fields.
     */
    @Override
    public String toString() {
        return "TattooImg{" +
                "likedCount=" + likedCount +
                ", imgCount=" + imgCount +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgId=" + imgId +
                ", minId=" + minId +
                '}';
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getMinId() {
        return minId;
    }

    public void setMinId(int minId) {
        this.minId = minId;
    }
}
