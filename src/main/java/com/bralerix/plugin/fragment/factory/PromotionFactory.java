/*
 * Sets the lock-screen wallpaper from a page's ViewInfo.
 */
package com.bralerix.plugin.fragment.factory;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.bralerix.plugin.views.lock.ViewInfo;

public class PromotionFactory {
    /**
     * Makes the page's wallpaper the lock screen's background. Only API 24 and later have a lock
     * wallpaper of its own.
     */
    public static void setLockScreenBg(Context context, ViewInfo viewInfo) {
        // Below API 24 the call returns without effect and gives no sign to the caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        try {
            // Decodes the drawable at full size and sets it with no crop and backup allowed.
            // FLAG_LOCK leaves the home wallpaper unchanged.
            WallpaperManager.getInstance(context).setBitmap(
                    BitmapFactory.decodeResource(context.getResources(), viewInfo.getWallpaper()),
                    null, true, WallpaperManager.FLAG_LOCK);
        } catch (Exception e) {
            // Any failure is only printed, so callers cannot tell whether the wallpaper changed.
            e.printStackTrace();
        }
    }
}
