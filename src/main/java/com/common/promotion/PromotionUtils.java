/*
 * Starts other apps through intents: launches them, opens their store page or this app's
 * overlay-permission screen. Every intent goes through start, which adds the new-task flag, so a
 * non-activity context can be used.
 */
package com.common.promotion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Reaches other apps through intents: opens them, or their page in the app store.
 */
public class PromotionUtils {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException for a package that is not installed, which becomes
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity; then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) start(context, intent);
    }

    /**
     * Whether this app may draw over other apps, which the lock screen needs; granted below API 23.
     */
    public static boolean checkPermission(Context context) {
        // Before API 23 the permission is granted at install, so this is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Context context) {
        // The package URI points the settings screen at this app's own entry.
        start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * Opens the app when it is installed and openIfInstalled is set, else its store page with
     * {@code from} as the referrer.
     */
    public static void promotionApp(Context context, String packageName, boolean openIfInstalled, String from) {
        // If openIfInstalled is false, the store page always opens, even when the app is
        // installed.
        if (openIfInstalled && isPackageInstalled(context, packageName)) {
            openApp(context, packageName);
        } else {
            // The referrer is encoded and appended. For example, package com.hilocker with from
            // "promotion_page_preview" gives the store URL ending
            // details?id=com.hilocker&referrer=promotion_page_preview.
            openUrl(context, storePage(packageName) + "&referrer=" + Uri.encode(from));
        }
    }

    public static String storePage(String packageName) {
        return STORE_PAGE + packageName;
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. Android throws without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
