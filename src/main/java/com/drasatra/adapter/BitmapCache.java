/*
 * Keeps decoded Volley images in memory, keyed by request url. It evicts the least recently used
 * images once their total byte count would pass 10 MiB.
 */
package com.drasatra.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * <Volley 图片内存缓存>，按字节数计，最多 10M。
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		int maxSize = 10 * 1024 * 1024;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizing by getByteCount turns maxSize into a byte budget; a 500x500 ARGB_8888
				// bitmap counts as 1,000,000.
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
