package com.dorvaza.mysio.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from the web into ImageViews in the background. The placeholder shows at once; the
 * bitmap replaces it on the UI thread when it arrives, unless the view has been given another url
 * meanwhile (list rows are reused). Bitmaps are kept in a memory cache shared by all loaders.
 */
public class ImageLoader {

	/** Up to an eighth of the heap, counted in kilobytes. */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLoader");
			// Idle loader threads must not keep the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The cache key each view waits for. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Shows the image at url in view, and placeholderResId until it is loaded. A null or empty url
	 * shows only the placeholder.
	 */
	public void DisplayImage(String url, ImageView view, int placeholderResId) {
		display(url, view, placeholderResId, 0, 0, false);
	}

	/**
	 * Shows the image at url in view as decode makes it from the downloaded bytes.
	 */
	protected void display(final String url, final ImageView view, int placeholderResId,
			final int reqWidth, final int reqHeight, final boolean rounded) {
		if (url == null || url.length() == 0) {
			views.remove(view);
			view.setImageResource(placeholderResId);
			return;
		}
		final String key = url + "|" + reqWidth + "x" + reqHeight + (rounded ? "|rounded" : "");
		views.put(view, key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(placeholderResId);
		pool.execute(new Runnable() {
			public void run() {
				if (!key.equals(views.get(view))) {
					return;
				}
				final Bitmap bitmap = decode(download(url), reqWidth, reqHeight, rounded);
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (key.equals(views.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns the bytes at url, or null when the request fails.
	 */
	private static byte[] download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Makes the bitmap to show from the downloaded bytes (null bytes or an undecodable image give
	 * null). This loader ignores the size and shape.
	 */
	protected Bitmap decode(byte[] data, int reqWidth, int reqHeight, boolean rounded) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
