/*
 * Adds image stickers to a StickerView, caps how many it may hold and tracks the selected one. A
 * path, given directly or resolved from an Intent's data Uri, is decoded through
 * StickerBitmapCache, put in an ImageView and handed to the view at the fixed result image size.
 * Selection arrives as a ViewImage and is kept wrapped in a Sticker. Deletion, clearing selection
 * and redraw go to the view, and recyle empties the cache before releasing the view.
 */
package com.bralatia.tattoo.sticker.ctrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralatia.moreapp.util.STImageUtils;
import com.bralatia.tattoo.Constants;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.sticker.bean.Sticker;
import com.bralatia.tattoo.sticker.widget.StickerBitmapCache;
import com.bralatia.tattoo.sticker.widget.StickerView;
import com.bralatia.tattoo.utils.ToastUtil;

public class StickerManager {
	/**
	 * With the default of 20, an add is refused once the view already holds 20 image stickers.
	 */
	private static final int DEFAULT_MAX_IMAGE_STICKER_COUNT = 20;
	private int maxImageStickerCount = DEFAULT_MAX_IMAGE_STICKER_COUNT;
	private StickerView mStickerView;
	private StickerBitmapCache mStickerCache;
	private Sticker mSelectedSticker;

	public StickerManager(StickerView view) {
		mStickerCache = new StickerBitmapCache();
		mStickerView = view;
	}

	public void addImageSticker(Context context, String path) {
		// A full view makes the call a silent no-op, with no toast.
		if (isOverCount())
			return;
		if (!TextUtils.isEmpty(path)) {
			Bitmap bmp = mStickerCache.getBimap(path);
			// A null bitmap means the file could not be decoded, so the user gets a toast and
			// nothing is added.
			if (bmp != null) {
				ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(bmp);
				mStickerView.addSticker(imageView, Constants.RESULT_IMAGE_WIDTH, Constants.RESULT_IMAGE_HEIGHT);
			} else {
				ToastUtil.showToast(context, R.string.fancy4tech_unsupport_image);
			}
		}
	}

	public void addImageSticker(Context context, Intent data) {
		Uri uri = data.getData();
		// A missing Uri gives a null path, which the path overload then ignores.
		String path = uri != null ? STImageUtils.getRealPath(context, uri) : null;
		addImageSticker(context, path);
	}

	public boolean isOverCount() {
		return mStickerView.getImageStickerCount() >= maxImageStickerCount;
	}

	public int getMaxStickerCount() {
		return maxImageStickerCount;
	}

	public void setMaxStickerCount(int count) {
		maxImageStickerCount = count;
	}

	public void setSelectedSticker(StickerView.ViewImage si) {
		// Passing null clears the selection rather than wrapping an empty sticker.
		if (si != null) {
			mSelectedSticker = new Sticker(si);
		} else {
			mSelectedSticker = null;
		}
	}

	public Sticker getSelectedSticker() {
		return mSelectedSticker;
	}

	public void deleteSticker(StickerView.ViewImage selectedSticker) {
		mStickerView.deleteSticker(selectedSticker);
	}

	public void clearSelected() {
		mStickerView.clearSelected();
	}

	public void refresh() {
		mStickerView.postInvalidate();
	}

	public void recyle() {
		mStickerCache.clearCache();
		mStickerView.recyle();
	}

}
