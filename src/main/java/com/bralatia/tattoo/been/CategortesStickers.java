/*
 * Serializable pairing of a category id with its list of TattooSticker entries; toString prints
 * both.
 */
package com.bralatia.tattoo.been;

import java.io.Serializable;
import java.util.ArrayList;

public class CategortesStickers implements Serializable {
    private int id;
    private ArrayList<TattooSticker> stickers;

    @Override
    public String toString() {
        return "CategortesStickers{" +
                "id=" + id +
                ", stickers=" + stickers +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves id at 0 and stickers null until the setters run.
     */
    public CategortesStickers() {
    }

    public CategortesStickers(ArrayList<TattooSticker> stickers) {

        // Stores the given list itself, so later changes made through the caller's reference show
        // here; id stays 0.
        this.stickers = stickers;
    }

    public ArrayList<TattooSticker> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<TattooSticker> stickers) {
        this.stickers = stickers;
    }
}
