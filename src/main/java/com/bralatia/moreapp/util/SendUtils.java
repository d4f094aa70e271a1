/*
 * Hands one image URI, plus optional text, to the app with the given package name through an
 * ACTION_SEND intent.
 */
package com.bralatia.moreapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SendUtils {
	private static final String TYPE_IMAGE = "image/*";
	
	/**
	 * Text is attached only when non-empty; startActivity throws ActivityNotFoundException when
	 * that package has no matching activity.
	 */
	public static final void sendSingleImageToApplication(Context context, String packageName, String shareText, Uri shareImage) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_STREAM, shareImage);
		if (!TextUtils.isEmpty(shareText)) {
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
		}
		intent.setType(TYPE_IMAGE);
		context.startActivity(intent);
	}
}
