/*
 * Stand-in for the lazy-load image loader (com.geniusgithub.lazyloaddemo.cache.ImageLoader): shows an image from its
 * memory cache at once, or else loads it in the background from a file cache in the app's cache folder, then (unless
 * only the caches may be used) the network, and sets it on the ImageView on the main thread if the view still asks
 * for that address.
 */
package com.geniusgithub.lazyloaddemo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);

	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(32);
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler main = new Handler(Looper.getMainLooper());
	private final File folder;

	public ImageLoader(Context context) {
		folder = new File(context.getCacheDir(), "lazyload");
		folder.mkdirs();
	}

	/** Shows the image at url in view; with onlyFromCache it is not downloaded when no cache holds it. */
	public void DisplayImage(final String url, final ImageView view, final boolean onlyFromCache) {
		if (url == null || view == null) {
			return;
		}
		wanted.put(view, url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, onlyFromCache);
				if (bitmap == null) {
					return;
				}
				memory.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, boolean onlyFromCache) {
		File file = new File(folder, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists() && !onlyFromCache) {
				download(url, file);
			}
			return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return;
		}
		File part = new File(file.getPath() + ".part");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(part);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
		part.renameTo(file);
	}
}
