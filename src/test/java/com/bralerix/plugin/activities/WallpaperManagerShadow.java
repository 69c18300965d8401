/*
 * Test shadow for WallpaperManager. It gives each application one manager, keeps the suggested
 * minimum size and stores copies of the bitmaps set for the home and lock screens, so tests can
 * compare them.
 */
package com.bralerix.plugin.activities;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Test-scope stand-in for Robolectric 4.18.1's own WallpaperManager shadow, which names an API 36
 * class and fails at SDK 35. It keeps the suggested size and the wallpapers that are set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /**
     * Keyed weakly by application context, so an entry can be dropped once its context is no
     * longer referenced.
     */
    private static final Map<Context, WallpaperManager> MANAGERS = new WeakHashMap<>();

    private int mWidth, mHeight;
    Bitmap mSystem, mLock;

    /**
     * Finds the shadow behind the same manager the app code gets, so tests read the bitmaps it
     * stored.
     */
    static WallpaperManagerShadow of(Context context) {
        return Shadow.extract(WallpaperManager.getInstance(context));
    }

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        // Using the application context makes an activity and the app share one manager and one
        // set of stored wallpapers.
        return MANAGERS.computeIfAbsent(context.getApplicationContext(),
                c -> Shadow.newInstanceOf(WallpaperManager.class));
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        // Stays 0 until suggestDesiredDimensions is called.
        return mWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return mHeight;
    }

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        // The one-argument form counts as setting both the home and the lock wallpaper.
        setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
        // An immutable copy is stored, so later changes to the caller's bitmap don't alter it.
        // When both flags are set, both fields hold the same copy.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) mSystem = copy;
        if ((which & WallpaperManager.FLAG_LOCK) != 0) mLock = copy;
        // Always returns 1, whichever wallpapers were set.
        return 1;
    }
}
