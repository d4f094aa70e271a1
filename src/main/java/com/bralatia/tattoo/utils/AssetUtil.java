/*
 * Loads bitmaps from the assets folder or app resources and lists asset files for shape and
 * pattern pickers. The sampled asset loaders read the bounds first, compute a sample size, rewind
 * the same stream and decode again. When that yields nothing they fall back to a full decode
 * through getBitmap. getIcons maps a type and category to an asset folder and filters its names,
 * and getDirLength counts a folder's entries.
 */
package com.bralatia.tattoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetUtil {
	public static final int TYPE_SHAPE = 1;
	public static final int TYPE_PATTERN = 2;

	/**
	 * 读取asset目录下文件。
	 * 
	 * @return content
	 */
	public static Bitmap getBitmap(Context context, String url) {
		InputStream inputStream = null;
		// Returns null when the asset can't be opened, and decodeStream also gives null for data
		// it can't decode.
		try {
			inputStream = context.getAssets().open(url);
			return BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 读取asset目录下文件。
	 * 
	 * @return content
	 */
	public static Bitmap getSampleBitmap(Context context, String url) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			inputStream = context.getAssets().open(url);
			
			int screenWidth = SystemUtil.getScreenWidth(context);
			
			// Passed as decodeStream's padding out-parameter, so decoding may overwrite it, and it
			// doesn't crop or bound the result.
			Rect outPadding = new Rect(0, 0, screenWidth, screenWidth);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image dimensions into opts, and the screen width then
			// serves as both target sides for the sample size.
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(inputStream, outPadding, opts);
			ImageUtils.calcSampleSize(opts, screenWidth, screenWidth);

			opts.inJustDecodeBounds = false;
			// Rewinds the asset stream for the real decode; if reset throws, the catch leaves
			// bitmap null and the fallback below runs.
			inputStream.reset();
			bitmap = BitmapFactory.decodeStream(inputStream, outPadding, opts);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Any failure above, including an image that won't decode, ends in a full-size decode of
		// the same asset.
		if (bitmap == null) {
			bitmap = getBitmap(context, url);
		}
		return bitmap;
	}
	
	/**
	 * Runs the same steps as the two-argument overload, sampled against the screen width.
	 */
	public static Bitmap getSampleBitmap(Context context, String url, int width, int height) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			inputStream = context.getAssets().open(url);
			
			int screenWidth = SystemUtil.getScreenWidth(context);
			
			Rect outPadding = new Rect(0, 0, screenWidth, screenWidth);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(inputStream, outPadding, opts);
			ImageUtils.calcSampleSize(opts, screenWidth, screenWidth);

			opts.inJustDecodeBounds = false;
			inputStream.reset();
			bitmap = BitmapFactory.decodeStream(inputStream, outPadding, opts);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			bitmap = getBitmap(context, url);
		}
		return bitmap;
	}

	
	/**
	 * Decodes a drawable resource in two passes like the asset loaders, but targets reqWidth by
	 * reqHeight and asks for ARGB_8888 with dithering; there is no fallback, so a failed decode
	 * returns null.
	 */
	public static Bitmap getSampleBitmap(Context context, int imgRes, int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeResource(context.getResources(), imgRes, options);
		// 计算inSampleSize值
		ImageUtils.calcSampleSize(options, reqWidth, reqHeight);

		// 再次解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), imgRes, options);
	}

	/**
	 * 读取asset目录下文件夹中的文件名。
	 * 
	 * @param context
	 * @return content
	 */
	public static List<String> getIcons(Context context, int type) {
		return getIcons(context, type, 0);
	}

	/**
	 * 读取asset目录下文件夹中的文件名。
	 * 
	 * @param context
	 * @return content
	 */
	public static List<String> getIcons(Context context, int type, int category) {
		List<String> files;
		String url = null;
		// TYPE_SHAPE with category 3 lists the folder shape/3, while TYPE_PATTERN ignores the
		// category and lists pattern; any other type leaves url null.
		switch (type) {
		case TYPE_SHAPE:
			url = "shape/" + category;
			break;
		case TYPE_PATTERN:
			url = "pattern";
			break;
		}
		try {
			files = new ArrayList<String>();
			String[] names = context.getAssets().list(url);
			for (String name : names) {
				switch (type) {
				case TYPE_SHAPE:
					// A folder shape/3 holding heart_icon.png and heart.png yields only
					// shape/3/heart_icon.png.
					if (name.endsWith("_icon.png")) {
						files.add(url + "/" + name);
					}
					break;
				case TYPE_PATTERN:
					// Pattern files qualify by a leading lowercase s, so s01.png becomes
					// pattern/s01.png.
					if (name.startsWith("s")) {
						files.add(url + "/" + name);
					}
					break;
				}
			}
			return files;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A listing failure returns null rather than an empty list, so callers must check for it.
		return null;
	}

	/**
	 * 获取资产路径文件夹下的文件数目。
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static int getDirLength(Context context, String url) {
		// Returns 0 when the folder can't be listed, the same result as an empty folder.
		int back = 0;
		try {
			String[] lis = context.getAssets().list(url);
			back = lis.length;
		} catch (IOException e) {
		}
		return back;
	}
}
