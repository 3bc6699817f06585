/*
 * Keeps one Application-wide instance, stored in onCreate, through which screens reach a single
 * Volley request queue and an image loader built over that queue with a bitmap LRU cache. Both are
 * made on first use, so the loader and every queued request share one queue.
 */
package com.weldevo.cocprivateswitcher.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.weldevo.cocprivateswitcher.cache.BitmapLruCache;

/**
 * The application: holds the Volley request queue and the image loader that the lists share.
 */
public class AppController extends Application {
	public static final String TAG = AppController.class.getSimpleName();

	private static AppController instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns whatever is stored here, so it is null until the application's
		// onCreate has run.
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache());
		}
		return imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		// Every request gets the same tag, so the whole group can be addressed by TAG on the
		// shared queue.
		request.setTag(TAG);
		getRequestQueue().add(request);
	}
}
