/*
 * Builds one queue for the whole process on first use, with no disk cache and HttpURLConnection
 * underneath, and an ImageLoader that shares that queue. Requests added with a tag can later be
 * cancelled together by that tag. Images go through the loader, which checks a small memory cache
 * before it queues a download.
 */
package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one Volley request queue, with its requests tagged per screen, and an image loader
 * with a small memory cache.
 */
public class JVolley {

	private static JVolley jVolley;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private JVolley() {
		// With NoCache every request goes to the network. The queue is started here, so requests
		// added later run without any further call.
		requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		requestQueue.start();
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// LruCache counts entries here because sizeOf is not overridden, so adding a 21st
			// bitmap evicts the one used least recently.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized JVolley getInstance(Context context) {
		if (jVolley == null) {
			jVolley = new JVolley();
		}
		return jVolley;
	}

	public void addToRequestQueue(Request<?> request, String tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}

	public void cancelFromRequestQueue(String tag) {
		requestQueue.cancelAll(tag);
	}

	public void LoadImage(String url, ImageView imageView, int defaultImageResId, int errorImageResId) {
		imageLoader.get(url, ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId));
	}
}
