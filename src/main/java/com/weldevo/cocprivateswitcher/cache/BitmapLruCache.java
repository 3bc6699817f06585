/*
 * Memory cache of decoded bitmaps keyed by URL, plugged into Volley's ImageLoader through
 * getBitmap and putBitmap. Both entry sizes and the limit are counted in kilobytes, and the least
 * recently used bitmaps are dropped once their total passes the limit.
 */
package com.weldevo.cocprivateswitcher.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * LRU cache for bitmap using the Android support library
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {

	/**
	 * @return The maximum amount of memory that the cache can hold
	 */
	public static int defaultCacheSize() {
		 // For example, a 64 MB heap gives 65536 KB, so the default limit is 8192 KB.
		 final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		 
	        // Use 1/8th of the available memory for this memory cache.
	        return maxMemory / 8;
	}

	public BitmapLruCache() {
		this(defaultCacheSize());
	}

	public BitmapLruCache(int sizeInKiloBytes) {
		super(sizeInKiloBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return (value.getRowBytes() * value.getHeight()) / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

}
