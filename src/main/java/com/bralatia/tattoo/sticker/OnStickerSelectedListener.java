/*
 * Callback that receives the file path of a chosen sticker.
 */
package com.bralatia.tattoo.sticker;

public interface OnStickerSelectedListener {
	void onStickerSeleced(String path);
}
