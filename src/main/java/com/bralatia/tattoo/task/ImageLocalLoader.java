/*
 * Lazily created single instance that decodes a raw resource into a Bitmap, with getmLoader
 * creating it under a class lock.
 */
package com.bralatia.tattoo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageLocalLoader {
	private ImageLocalLoader(){};
	
	private static ImageLocalLoader mLoader;
	
	public static ImageLocalLoader getmLoader(){
		if (mLoader == null) {
			synchronized (ImageLocalLoader.class) {
				if (mLoader == null) {
					mLoader = new ImageLocalLoader();
				}
			}
		}
		return mLoader;
	}
	
	public Bitmap readBitMap(Context context, int resId){  
	    // decodeStream returns null for data it can't decode, and the finally block closes the
	    // stream either way, ignoring close errors.
	    InputStream is = context.getResources().openRawResource(resId);  
	    try {
	    	return BitmapFactory.decodeStream(is);
	    } finally {
	    	try {
	    		is.close();
	    	} catch (IOException e) {
	    	}
	    }
	}  
	
	
}
