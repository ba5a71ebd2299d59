/*
 * Reads and writes single values in the app's private "preferences" file, committing each write
 * synchronously. Missing keys come back as "" or -1, so callers need not pass defaults.
 */
package com.selnolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用自己的设置存储（与"info"用户信息分开）
 */
public class PreferencesUtils {

	private static final String NAME = "preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过的键返回""
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过的键返回-1
	 */
	public static int getInt(Context context, String key) {
		// A stored -1 cannot be told apart from a missing key.
		return get(context).getInt(key, -1);
	}
}
