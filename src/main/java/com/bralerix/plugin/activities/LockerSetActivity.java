/*
 * Hosts the lock page that opens once the lock screen is on. It keeps the page name and wallpaper
 * it was sent, swaps in the lock layout, then calls toBackPromotion on the inflated view.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;

import com.bralerix.plugin.views.lock.PromotionLockView;
import com.bralerix.plugin.views.lock.ViewInfo;
import com.ikeyboard.emoji.iosemoji.R;

/**
 * Shown once the lock screen is on: the lock page with the sending page's wallpaper, where a tap
 * on the wallpaper locks now.
 */
public class LockerSetActivity extends PromotionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls the getViewInfo override below, so mView is already inflated from
        // promotion_lock when the cast runs.
        super.onCreate(savedInstanceState);
        ((PromotionLockView) mView).toBackPromotion();
    }

    @Override
    protected ViewInfo getViewInfo() {
        ViewInfo viewInfo = super.getViewInfo();
        // Page and wallpaper come from the sender's info, or from the All page's default when none
        // was sent. The layout is always promotion_lock, which the cast in onCreate relies on.
        return new ViewInfo(viewInfo.getPage(), R.layout.promotion_lock, viewInfo.getWallpaper());
    }
}
