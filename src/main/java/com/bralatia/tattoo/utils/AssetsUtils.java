/*
 * Lazily created single instance that builds sticker asset URLs from a menu folder and a position
 * and counts the files in an asset folder.
 */
package com.bralatia.tattoo.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class AssetsUtils {

	private AssetsUtils() {
	}

	private static AssetsUtils mAssets;
	String baseurl = "file:///android_asset/";
	String url = "file:///android_asset/stickers/";

	public static AssetsUtils getmAssets() {
		if (mAssets == null) {
			mAssets = new AssetsUtils();
		}
		return mAssets;
	}

	/**
	 * Builds "<url><menu>/a000<position>.png"; the log line leaves out the menu.
	 */
	public String getAssetsStickers(String menu, int position) {
		Log.e("getAssetsStickers", url + "a000" + position + ".png");
		return url + menu + "/" + "a000" + position + ".png";
	}

	/**
	 * Same pattern with a b prefix: menu cat with position 3 ends in stickers/cat/b0003.png, and
	 * position 12 ends in b00012.png, with no padding.
	 */
	public String getAssetsPreviewStickers(String menu, int position) {
		Log.e("getAssetsStickers", url + "b000" + position + ".png");
		return url + menu + "/" + "b000" + position + ".png";
	}

	public int getStickersLength(Context context, String url) {
		// Starting from an empty array makes a listing failure return 0.
		String[] names = new String[] {};
		try {
			names = context.getAssets().list(url);
			return names.length;
		} catch (IOException e) {
			e.printStackTrace();
			return names.length;
		}
	}
}
