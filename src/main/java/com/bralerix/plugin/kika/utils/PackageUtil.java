/*
 * Thin wrappers that build and open app-store links through PromotionUtils.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;

import com.common.promotion.PromotionUtils;

public class PackageUtil {
    /**
     * The app store's page for the package.
     */
    public static String getPromotionUrl(String packageName) {
        return PromotionUtils.storePage(packageName);
    }

    /**
     * Despite the name, any URL is opened through an ACTION_VIEW intent.
     */
    public static void gotoGP(Context context, String url) {
        PromotionUtils.openUrl(context, url);
    }
}
