/*
 * Volley image cache keyed by URL on top of Android's LruCache, with both the limit and each
 * entry's size measured in kilobytes.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    public static int defaultCacheSize() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Half the heap, as a kilobyte count.
        return (int) (maxMemory / 1024 / 2);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);

    }

    protected int getBitmapSize(String key, Bitmap bitmap) {
        // Row bytes times height gives the pixel buffer size. A 100-row bitmap with 400 bytes per
        // row is 40000 bytes, or 39 KB after integer division; a bitmap under 1 KB counts as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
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
