/*
 * Loads bitmaps from URLs on a small thread pool and reports each one on the main thread through
 * ImageCallback. A process-wide instance shares one memory cache keyed by URL. Every failure is
 * reported as a null bitmap, never as an exception.
 */
package com.selnolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，加载完成后在主线程回调
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	/**
	 * sizeOf is not overridden, so 64 means 64 bitmaps, whatever their size.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	/**
	 * At most three downloads run at once; later ones wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public void downloadImage(String url, ImageCallback callback) {
		downloadImage(url, true, callback);
	}

	/**
	 * @param cache 是否使用并保存内存缓存
	 */
	public void downloadImage(final String url, final boolean cache, final ImageCallback callback) {
		// On a cache hit, the callback runs at once on the caller's thread, before downloadImage
		// returns.
		Bitmap cached = cache ? this.cache.get(url) : null;
		if (cached != null) {
			callback.onImageLoaded(cached, url);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// Failed loads are not cached, so the next request for that URL downloads again,
				// and the callback still receives null.
				if (bitmap != null && cache) {
					AsyncImageLoader.this.cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200 yields null, like any exception below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
