/*
 * Reports the byte size of a file or directory tree as short text and empties the app's internal
 * cache. Both walk the tree recursively, counting or deleting each entry below the given root.
 */
package com.selnolin.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清理
 */
public class DataCleanManager {

	/**
	 * 目录大小的文字，如"0.0B"、"12.5KB"、"1.2MB"
	 */
	public static String getCacheSize(File file) throws Exception {
		double size = getFolderSize(file);
		DecimalFormat format = new DecimalFormat("0.0");
		// The unit is chosen by the raw byte count and the value is divided down to match. For
		// example, 1536 bytes gives 1.5KB, and 1048576 is not below 1024*1024, so it gives 1.0MB.
		if (size < 1024) {
			return format.format(size) + "B";
		}
		if (size < 1024 * 1024) {
			return format.format(size / 1024) + "KB";
		}
		if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024 / 1024) + "MB";
		}
		return format.format(size / 1024 / 1024 / 1024) + "GB";
	}

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteFilesIn(File directory) {
		File[] files = directory == null ? null : directory.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are emptied before their own delete call, because a non-empty
				// directory is not removed. The root directory itself is kept.
				if (f.isDirectory()) {
					deleteFilesIn(f);
				}
				f.delete();
			}
		}
	}
}
