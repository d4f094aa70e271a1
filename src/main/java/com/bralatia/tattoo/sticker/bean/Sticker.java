/*
 * Wraps a StickerView.ViewImage so other code can reach its View and compare stickers.
 */
package com.bralatia.tattoo.sticker.bean;

import android.view.View;

import com.bralatia.tattoo.sticker.widget.StickerView;

/**
 * 用于PhotoEdit业务层与sticker组件沟通的Sticker对象封装
 */
public class Sticker {
	private StickerView.ViewImage viewImage;

	public Sticker(StickerView.ViewImage si) {
		viewImage = si;
	}

	public View getView() {
		return viewImage.getView();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Sticker) {
			// Equal only when both wrap the same ViewImage instance, so two separate wrappers of
			// one sticker match.
			return viewImage == ((Sticker) o).viewImage ? true : false;
		} else {
			return false;
		}
	}

}
