/*
 * Declares the sticker operations TattooDatabase implements: an open check, batch insert and
 * by-type read for downloads, and inserts and a full read for looked stickers.
 */
package com.bralatia.tattoo.db;

import com.bralatia.tattoo.been.TattooSticker;

import java.util.List;

public interface TattooDatabaseInf {
    boolean isOpen();
    void insertRecordStickers(List<TattooSticker> tattooStickers);

    List<TattooSticker> getRecordStickers(int type);

    void insertLookStickers(List<TattooSticker> tattooStickers);

    void insertLookOneStickers(TattooSticker tattooSticker);

    List<TattooSticker> getLookedSticker();

}
