/*
 * Exposes a redraw request and the currently selected sticker to code outside the sticker widget.
 */
package com.bralatia.tattoo.sticker.inf;

import com.bralatia.tattoo.sticker.bean.Sticker;

/**
 * 定义StickerView提供给其他业务层使用的方法<br>
 * Note:与StickerView的方法可能会有重复
 */
public interface StickerOperationInterface {
	void refresh();

	Sticker getSelectedSticker();
}
