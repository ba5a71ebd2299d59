/*
 * Small helpers: a shared image-loading configuration with a placeholder image, caching and
 * fade-in, a phone-number mask, and the current date as a short string.
 */
package com.cysara.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selnolin.tangsongyuanming.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Http_Tools {
	private static DisplayImageOptions options;
	private Object month;
	private int year, day;

	/**
	 * imageLoader对图片的处理方式
	 * 
	 * @return 图片显示配置
	 */
	public static DisplayImageOptions getTenementOptions() {
		// Builds a fresh instance on every call and overwrites the static field, so earlier
		// callers keep the object they already received.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_pic)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.no_pic)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_pic)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))// 圆角，弧度为20
				.displayer(new FadeInBitmapDisplayer(100))// 淡入显示，覆盖前面的圆角设置

				.build();// 构建完成
		return options;
	}

	/**
	 * Keeps characters 0 to 2 and everything from index 7 on; for example, "13812345678" becomes
	 * "138****5678". Input shorter than 7 characters throws StringIndexOutOfBoundsException.
	 */
	public String phone(String mobile) {
		return mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
	}

	/**
	 * 得到当前时间
	 * 
	 * @return 当前日期，格式 yy-MM-dd
	 */

	public static String gettime() {
		// Creates a new formatter on every call and uses the default time zone; "yy" keeps only
		// the last two digits of the year.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yy-MM-dd");
		String date = sDateFormat.format(new Date());
		return date;
	}

}
