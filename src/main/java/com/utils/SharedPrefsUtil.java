package com.utils;

import android.content.Context;

/**
 * Int settings of the app, such as "progresslength" (PTZ step of the direction pad).
 */
public class SharedPrefsUtil {

	private static final String NAME = "settings";

	public static int getValue(Context context, String key, int defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putValue(Context context, String key, int value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
