package com.talsalia.Daily.Exercises.Free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads the galleries' photos from assets through Glide, off the main thread, no larger than the
 * device's maximum texture size when that is known, and hands them back on the main thread.
 */
public final class CaptionStore {
    public interface BitmapCallback {
        void onBitmapLoaded(BitmapDrawable result);
    }

    private static CaptionStore instance;
    private final Context context;

    private CaptionStore(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton holds no activity. A different application
     * context, as each test's new application has, replaces the instance.
     */
    public static synchronized CaptionStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new CaptionStore(appContext);
        }
        return instance;
    }

    /** Loads the photo at the given asset path; a photo that fails to load is not handed back. */
    public void loadBitmap(String assetPath, final BitmapCallback callback) {
        int maxTextureSize = MaxTextureSizeQuery.getMaxTextureSize();
        // A size of 0 or less means the maximum is unknown, and the original size is loaded. With
        // 4096, atMost downsamples the photo to fit within 4096 by 4096.
        int size = maxTextureSize > 0 ? maxTextureSize : Target.SIZE_ORIGINAL;
        // Bound to the application context, so the request is not cancelled when a page or screen
        // goes away.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .atMost()
                .into(new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // Glide calls this on the main thread, so the callback may touch views.
                        callback.onBitmapLoaded(new BitmapDrawable(context.getResources(), bitmap));
                    }
                });
    }
}
