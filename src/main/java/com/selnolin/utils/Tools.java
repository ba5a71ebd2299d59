/*
 * Reports whether external storage is currently mounted.
 */
package com.selnolin.utils;

import android.os.Environment;

public class Tools {

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
