/*
 * Writes each promotion event to the info log as the event name plus the page it came from, for
 * example "set_wallpaper page=PROMOTION_PAGE_ALL".
 */
package com.bralerix.plugin.event;

import android.util.Log;

/**
 * The promotion pages' events, each recorded in the log with the page it came from.
 */
public class PromotionEvent {
    private static final String TAG = "PromotionEvent";

    public static void setWallpaper(String page) {
        record("set_wallpaper", page);
    }

    public static void openHilocker(String page) {
        record("open_hilocker", page);
    }

    public static void openLockScreen(String page) {
        record("open_lock_screen", page);
    }

    public static void openWallpaper(String page) {
        record("open_wallpaper", page);
    }

    public static void downloadWallpaper(String page) {
        record("download_wallpaper", page);
    }

    /**
     * Only logs. Nothing is stored or sent, and a null page is printed as "null".
     */
    private static void record(String event, String page) {
        Log.i(TAG, event + " page=" + page);
    }
}
