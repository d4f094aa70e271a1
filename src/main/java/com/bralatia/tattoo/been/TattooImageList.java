package com.bralatia.tattoo.been;

import java.io.Serializable;

/**
 * One of the user's own uploads (imgList.do); passed to the upload screen as an intent extra.
 */
public class TattooImageList implements Serializable {
    private int id;
    private boolean type;
    private String img_url;

    @Override
    public String toString() {
        return "TattooImageList{" +
                "id=" + id +
                ", type=" + type +
                ", img_url='" + img_url + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
