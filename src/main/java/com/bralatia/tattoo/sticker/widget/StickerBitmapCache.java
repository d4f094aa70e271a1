/*
 * Returns a sticker bitmap for a file path, reusing a weakly held entry from its map while that
 * entry is alive and not recycled, and otherwise decoding the file.
 */
package com.bralatia.tattoo.sticker.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StickerBitmapCache {
	
	private Map<String, WeakReference<Bitmap>> mCache;
	
	public StickerBitmapCache() {
		mCache = new HashMap<String, WeakReference<Bitmap>>();
	}
	
	public Bitmap getBimap(String path) {
		Bitmap bmp = null;
		WeakReference<Bitmap> cache = mCache.get(path);
		if (cache != null) {
			bmp = cache.get();
		}
		// A cleared reference and a recycled bitmap both force a fresh decode, and decodeFile
		// gives null if the file can't be decoded.
		if (bmp == null || bmp.isRecycled()) {
			bmp = BitmapFactory.decodeFile(path);
		}
		return bmp;
	}
	
	public void clearCache() {
		mCache.clear();
	}
}
