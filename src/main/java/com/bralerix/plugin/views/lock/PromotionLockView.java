/*
 * Shows a lock-screen promotion whose click behaviour is attached only when toBackPromotion is
 * called. A tap on the background wallpaper reports an open-lock-screen event and then either
 * requests the overlay permission or enables the locker, locks at once and closes the page. The
 * close button only closes.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.common.promotion.PromotionUtils;
import com.ikeyboard.emoji.iosemoji.R;
import com.bralerix.plugin.event.PromotionEvent;

import net.afpro.lockerbase.LockConfig;

public class PromotionLockView extends BaseView {
    public PromotionLockView(Context context) {
        super(context);
    }

    public PromotionLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must run after inflation, because it looks up the close button by id; until it is called,
     * neither the background nor the close button reacts to taps.
     */
    public void toBackPromotion() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionEvent.openLockScreen("PROMOTION_PAGE_BACK");
                // Without the permission, the tap only sends the user to grant it; nothing retries
                // afterwards, so locking takes a second tap.
                if (!PromotionUtils.checkPermission(getContext())) {
                    PromotionUtils.requestOverlayPermission(getContext());
                } else {
                    LockConfig.setLockerEnabled(true);
                    LockConfig.locker.lock();
                    close();
                }
            }
        };

        ImageView iv = getBackgroundWallpaper();
        // When no background wallpaper view exists, only the close button gets a listener.
        if (iv != null) iv.setOnClickListener(listener);

        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        if (mActionListener != null) mActionListener.onClose();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
