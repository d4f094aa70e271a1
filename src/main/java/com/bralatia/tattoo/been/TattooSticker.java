/*
 * Serializable record for one sticker: two preview strings, ids, status and type codes, a lock
 * value, a title, and the resource URL, size and MD5. It is built either empty and then filled
 * through setters, or all at once through the twelve-argument constructor. MyTattooDetailsAdapter
 * reads only id and preview, and the sign of id decides how preview is loaded.
 */
package com.bralatia.tattoo.been;

import java.io.Serializable;

public class TattooSticker implements Serializable{
   /**
    * Passed to the image loader as a resource identifier when id is negative, and as a network
    * address otherwise.
    */
   private String preview;
   private String previewOriginal;
   /**
    * A negative value selects the adapter's resource-loading path, so the sign matters as well as
    * the value.
    */
   private int id;
   private int minId;
   private int pId;
   private int stat;
   private int type;
   private String resourceMd5;
   private String title;
   private String resourceUrl;
   private int isLock;
   private int resourceSize;

    @Override
    public String toString() {
        return "TattooSticker{" +
                "preview='" + preview + '\'' +
                ", previewOriginal='" + previewOriginal + '\'' +
                ", id=" + id +
                ", minId=" + minId +
                ", pId=" + pId +
                ", stat=" + stat +
                ", type=" + type +
                ", resourceMd5='" + resourceMd5 + '\'' +
                ", title='" + title + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", isLock=" + isLock +
                ", resourceSize=" + resourceSize +
                '}';
    }

    /**
     * Leaves every String null and every int 0.
     */
    public TattooSticker() {
    }

    /**
     * The eight int parameters sit among the strings in field order. Swapping two of them still
     * compiles and silently mixes up fields.
     */
    public TattooSticker(String preview, String previewOriginal, int id, int minId, int pId, int stat, int type, String resourceMd5, String title, String resourceUrl, int isLock, int resourceSize) {

        this.preview = preview;
        this.previewOriginal = previewOriginal;
        this.id = id;
        this.minId = minId;
        this.pId = pId;
        this.stat = stat;
        this.type = type;
        this.resourceMd5 = resourceMd5;
        this.title = title;
        this.resourceUrl = resourceUrl;
        this.isLock = isLock;
        this.resourceSize = resourceSize;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreviewOriginal() {
        return previewOriginal;
    }

    public void setPreviewOriginal(String previewOriginal) {
        this.previewOriginal = previewOriginal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinId() {
        return minId;
    }

    public void setMinId(int minId) {
        this.minId = minId;
    }

    /**
     * Accessors keep the lowercase p of the field pId, giving getpId and setpId.
     */
    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(int resourceSize) {
        this.resourceSize = resourceSize;
    }
}
