/*
 * Keeps one app-wide loader that opens photos from the assets, decodes them into drawables and
 * caches them by asset path. loadDrawable answers from the cache or hands a ThumbnailLoadTask to
 * the thread pool. That task calls decode off the main thread, and decode stores its result, so a
 * later request for the same path is answered at once.
 */
package com.Welbelia.WallDecor.app1;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos from the assets, one loader per app, keeping them in a memory cache.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final AssetManager assets;
    private final Resources resources;
    /**
     * The cache may use an eighth of the heap's maximum size, counted in bytes because sizeOf
     * returns each bitmap's byte count.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.assets = context.getAssets();
        this.resources = context.getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the loader does not hold on to the first
            // screen that asks for it.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** Returns the cached photo, or null after starting the task that loads it. */
    public BitmapDrawable loadDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    BitmapDrawable decode(String assetPath) {
        try (InputStream in = assets.open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // When the stream does not decode, nothing is cached, so the next request for the same
            // path tries again.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }
}
