/*
 * getThumbnail returns a hit straight from the map. On a miss it queues a decode on one background
 * thread and posts the result back through a main-looper Handler, which fills the map and calls
 * the callback there. Two misses for the same path before the first decode lands both queue a
 * decode, and the later put replaces the earlier drawable.
 */
package com.mivorio.dev623845.app678926;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One per app: thumbnails decoded from the assets off the main thread and kept by asset path.
 * The map is read and written on the main thread only.
 */
public final class ThumbnailCache {
    private static ThumbnailCache instance;
    private final Resources resources;
    private final Map<String, BitmapDrawable> thumbnails = new HashMap<>();
    /**
     * A single thread runs the decodes one at a time, in the order they were requested, so results
     * are posted in that order too.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            // Resources come from the application context, so the singleton never holds an
            // activity.
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail at once; else returns null and hands the thumbnail to the
     * callback on the main thread once it is decoded.
     */
    public BitmapDrawable getThumbnail(final String path, final ThumbnailCallback callback) {
        BitmapDrawable cached = thumbnails.get(path);
        // Only a miss starts work; a hit leaves the callback unused, so callers may pass null when
        // they know the path is cached.
        if (cached == null) {
            decoder.execute(new Runnable() {
                @Override
                public void run() {
                    // try-with-resources closes the asset stream after decoding, also when
                    // decoding throws.
                    try (InputStream in = resources.getAssets().open(path)) {
                        final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The put runs on the main thread, which keeps every map access on
                                // one thread, so the HashMap is used without a lock.
                                thumbnails.put(path, drawable);
                                callback.onThumbnailLoaded(drawable);
                            }
                        });
                    } catch (IOException e) {
                        // On a read failure nothing is posted: the callback is never called and
                        // nothing is cached, so the next request for the path tries again.
                        Log.e("ThumbnailCache", "Cannot read " + path, e);
                    }
                }
            });
        }
        return cached;
    }
}
