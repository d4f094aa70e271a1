/*
 * Reports whether the current configured locale's language ends in "zh", e.g. "zh" gives true and
 * "en" gives false.
 */
package com.bralatia.tattoo.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {
	//检查语言
	public synchronized static boolean getLanguageType(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
}
