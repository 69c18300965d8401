/*
 * Hosts a promotion page with a bottom bar offering three actions. The actions set a bundled
 * drawable as the system wallpaper, turn on a lock screen, and open or download a separate
 * wallpaper package. onFinishInflate wires the buttons, onLayout builds slide animations once
 * sizes are known, and taps on the background wallpaper toggle those animations to hide or show
 * the back button and bottom bar. One shared overlay shows progress and a result message for the
 * wallpaper action, or only a spinner while an external locker app opens. onResume finishes a lock
 * request that was waiting for the overlay permission and refreshes the wallpaper-package button
 * icon.
 */
package com.bralerix.plugin.views.lock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.smartcross.app.LOG;
import com.smartcross.app.R;

import net.afpro.lockerbase.LockConfig;

public class PromotionAllView extends BaseView implements View.OnClickListener {
    private LinearLayout mBottomView;
    private ImageView mBtnBack, mBtnClose;
    private View mWallpaperOverlay;
    private TextView mWallpaperSettingTxt;
    private View mWallpaperSettingProgress;
    /**
     * Cached result of the package check done in onResume; setWallpaperMore reads it to choose
     * between launching that package and opening its store page.
     */
    private boolean isKikaWallpaperInstalled;
    private ImageView mKikaWallpaper;
    /**
     * Set when the locker button had to ask for the overlay permission. On a later onResume, once
     * the permission is granted, the locker is enabled, the screen is locked and the flag is
     * cleared.
     */
    private boolean shouldLockScreen;
    /**
     * Re-entry guard for setLocker; it is cleared again before setLocker returns, both on a normal
     * return and after a caught exception.
     */
    private boolean isHilockerClicked;

    public PromotionAllView(Context context) {
        super(context);
    }

    public PromotionAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All children are looked up by id here; mWallpaperOverlay must exist in the layout,
        // because its own children are looked up on it directly.
        mBottomView = findViewById(R.id.bottom);
        mWallpaperOverlay = findViewById(com.ikeyboard.emoji.iosemoji.R.id.wallpaper_overlay);
        mWallpaperSettingTxt = mWallpaperOverlay.findViewById(com.ikeyboard.emoji.iosemoji.R.id.wallpaper_setting_txt);
        mWallpaperSettingProgress = mWallpaperOverlay.findViewById(com.ikeyboard.emoji.iosemoji.R.id.wallpaper_setting_process);

        mBottomView.findViewById(com.ikeyboard.emoji.iosemoji.R.id.wallpaper).setOnClickListener(this);
        mBottomView.findViewById(com.ikeyboard.emoji.iosemoji.R.id.hilocker).setOnClickListener(this);
        mBottomView.findViewById(com.ikeyboard.emoji.iosemoji.R.id.wallpaper_more).setOnClickListener(this);
        mKikaWallpaper = mBottomView.findViewById(com.ikeyboard.emoji.iosemoji.R.id.set_wallpaper_more);

        mBtnBack = findViewById(com.ikeyboard.emoji.iosemoji.R.id.btn_back);
        mBtnClose = findViewById(com.ikeyboard.emoji.iosemoji.R.id.btn_close);
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        // The overlay starts hidden; only the wallpaper and locker actions show it.
        hideWallpaperSettingOverlay();
    }

    public void hideBtnClose() {
        if (mBtnClose != null) mBtnClose.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The background case works only because onLayout registers this view on the background
        // wallpaper. The overlay case works only after showWallpaperSettResult registers it, so a
        // tap cannot hide the overlay while a set is still pending.
        switch (v.getId()) {
            case com.ikeyboard.emoji.iosemoji.R.id.btn_back:
                onBackPressed();
                break;
            case com.ikeyboard.emoji.iosemoji.R.id.btn_close:
                onBackPressed();
                break;
            case com.ikeyboard.emoji.iosemoji.R.id.background:
                onAnimationChange();
                break;
            case com.ikeyboard.emoji.iosemoji.R.id.wallpaper_overlay:
                hideWallpaperSettingOverlay();
                break;
            case com.ikeyboard.emoji.iosemoji.R.id.wallpaper:
                PromotionEvent.setWallpaper(getPage());
                setWallpaper();
                break;
            case com.ikeyboard.emoji.iosemoji.R.id.hilocker:
                setLocker();
                break;
            case com.ikeyboard.emoji.iosemoji.R.id.wallpaper_more:
                setWallpaperMore();
                break;
        }
    }

    /**
     * Picks one of three paths. If the locker config points to the external locker app and that
     * package is installed, it shows the spinner overlay, opens that app and hides the overlay
     * 2000 ms later. If the built-in locker is off and the overlay permission is missing, it
     * requests the permission and leaves the rest to onResume. Otherwise it enables the locker,
     * stores this page's background for the lock screen and starts LockerSetActivity with the view
     * info.
     */
    private void setLocker() {
        LOG.e("");
        if (!isHilockerClicked) {
            isHilockerClicked = true;
            try {
                // 如果 hilocker 设置并且安装了 hilocker 就直接启动 hilocker 的锁屏
                if (LockConfig.isHilockerSet() && PromotionUtils.isPackageInstalled(getContext(), "com.hilocker")) {
                    showHilockerOpenOverlay();
                    PromotionEvent.openHilocker(getPage());
                    PromotionUtils.openApp(getContext(), "com.hilocker");
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideWallpaperSettingOverlay();
                        }
                    }, 2000);
                } else if (!LockConfig.isLockerEnabled() && !PromotionUtils.checkPermission(getContext())) {
                    // 申请悬浮窗权限
                    PromotionUtils.requestOverlayPermission(getContext());
                    shouldLockScreen = true;
                } else {
                    LockConfig.setLockerEnabled(true);
                    PromotionFactory.setLockScreenBg(getContext(), getViewInfo());
                    Intent intent = new Intent(getContext(), LockerSetActivity.class);
                    intent.putExtra("EXTRA_INFO", getViewInfo());
                    // The new-task flag lets the start succeed even when the context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LOG.e(intent.getExtras().getParcelable("EXTRA_INFO"));

                    getContext().startActivity(intent);
                    PromotionEvent.openLockScreen(getPage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                isHilockerClicked = false;
            }
            isHilockerClicked = false;
        }
    }

    /**
     * Shows the progress overlay first and runs the blocking decode and set 500 ms later on the UI
     * thread, which gives the overlay time to draw; the result then replaces the spinner with a
     * message.
     */
    private void setWallpaper() {
        LOG.e("");
        showWallpaperSettingOverlay();
        mWallpaperOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (setWallpaper(getContext(), com.ikeyboard.emoji.iosemoji.R.drawable.locker)) {
                    showWallpaperSettResult(true);
                } else {
                    showWallpaperSettResult(false);
                }
            }
        }, 500);
    }

    /**
     * Both branches report a PromotionEvent for the current page before leaving this app.
     */
    private void setWallpaperMore() {
        LOG.e("");

        if (isKikaWallpaperInstalled) {
            PromotionEvent.openWallpaper(getPage());
            startActivity("com.kika.wallpaper");
        } else {
            PromotionEvent.downloadWallpaper(getPage());
            PackageUtil.gotoGP(getContext(), PackageUtil.getPromotionUrl("com.kika.wallpaper"));
        }
    }

    /**
     * Back and close buttons both land here; the view only forwards to the listener and does
     * nothing when none is set.
     */
    private void onBackPressed() {
        LOG.e("");
        if (mActionListener != null) {
            mActionListener.onBackPress();
        }
    }

    /**
     * Returns true only when every step finishes without an exception. Any failure, including a
     * resource that cannot be decoded (the null bitmap then makes the scaling call throw), is
     * printed and reported as false.
     */
    public boolean setWallpaper(Context context, int id) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        boolean result = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            Bitmap b = Bitmap.createScaledBitmap(bitmap, wallpaperManager.getDesiredMinimumWidth(), wallpaperManager.getDesiredMinimumHeight(), false);
            // Asks for a wallpaper of the manager's desired minimum size, the same size used for
            // the scaled copy.
            wallpaperManager.suggestDesiredDimensions(wallpaperManager.getDesiredMinimumWidth(), wallpaperManager.getDesiredMinimumHeight());
            wallpaperManager.setBitmap(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // createScaledBitmap can return the source itself when the size already matches, and
            // that source was just recycled, so b is checked before recycling it.
            if (!b.isRecycled()) {
                b.recycle();
            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(View.VISIBLE);
            mWallpaperSettingProgress.setVisibility(View.VISIBLE);
            mWallpaperSettingTxt.setVisibility(View.VISIBLE);
            mWallpaperSettingTxt.setText(getResources().getString(com.ikeyboard.emoji.iosemoji.R.string.wallpaper_setting));
            // With the listener cleared, a tap on the overlay cannot hide it while the set is
            // pending.
            mWallpaperOverlay.setOnClickListener(null);
        }
    }

    private void showHilockerOpenOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(View.VISIBLE);
            mWallpaperSettingProgress.setVisibility(View.VISIBLE);
            // Only the spinner shows here, because no result message follows; the delayed task in
            // setLocker hides the overlay.
            mWallpaperSettingTxt.setVisibility(View.GONE);
            mWallpaperOverlay.setOnClickListener(null);
        }
    }

    public void hideWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(View.GONE);
        }
    }

    private void showWallpaperSettResult(boolean isSucc) {
        // Turns the overlay into a dismissible message: the spinner goes away, the text shows
        // success or failure, and the next tap reaches the wallpaper_overlay case in onClick.
        mWallpaperOverlay.setOnClickListener(this);
        mWallpaperSettingProgress.setVisibility(View.GONE);
        //更新壁纸成功提示
        if (isSucc) {
            mWallpaperSettingTxt.setText(getContext().getString(com.ikeyboard.emoji.iosemoji.R.string.promotion_wallpaper_set_succ));
        } else {
            mWallpaperSettingTxt.setText(getContext().getString(com.ikeyboard.emoji.iosemoji.R.string.promotion_wallpaper_set_fail));
        }
    }

    public boolean isShowOverlay() {
        // True while the progress, spinner or result state of the overlay is on screen.
        return (mWallpaperOverlay != null) && (mWallpaperOverlay.getVisibility() == VISIBLE);
    }

    private void startActivity(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            getContext().startActivity(intent);
        }
    }

    /**
     * Tells which way the next onAnimationChange goes: true means the bars are treated as hidden,
     * so the next call shows them.
     */
    private boolean isAnimate;

    private ObjectAnimator topAppearAnimation;
    private ObjectAnimator bottomAppearAnimation;
    private ObjectAnimator topDisappearAnimation;
    private ObjectAnimator bottomDisappearAnimation;
    private AnimatorSet mAppearAnimator, mDisappearAnimator;

    /**
     * Plays the appear or disappear set depending on isAnimate and then flips the flag, so each
     * background tap alternates between showing and hiding the back button and bottom bar. Nothing
     * plays before onLayout has built the sets.
     */
    private void onAnimationChange() {
        if (isAnimate) {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();
            if (mAppearAnimator != null)
                mAppearAnimator.start();
        } else {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();
            if (mDisappearAnimator != null)
                mDisappearAnimator.start();
        }
        isAnimate = !isAnimate;
    }

    /**
     * Uses measured sizes, so it must run after layout. The back button slides up by its height
     * plus its top offset, which moves it fully above the view; for example, a 48 px button at top
     * 24 moves to -72. The bottom bar slides down by its own height, and each set runs both moves
     * together over 300 ms.
     */
    public void setOnWallpaperClickAnimation() {
        if (mBtnBack != null) {
            topDisappearAnimation =
                    ObjectAnimator.ofFloat(mBtnBack, "translationY", 0, 0 - (mBtnBack.getHeight() + mBtnBack.getTop()));
            topAppearAnimation =
                    ObjectAnimator.ofFloat(mBtnBack, "translationY", 0 - (mBtnBack.getHeight() + mBtnBack.getTop()), 0);
        }

        if (mBottomView != null) {
            bottomDisappearAnimation = ObjectAnimator.ofFloat(mBottomView, "translationY", 0, mBottomView.getHeight());
            bottomAppearAnimation = ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight(), 0);
        }

        if (topAppearAnimation != null && bottomAppearAnimation != null) {
            mAppearAnimator = new AnimatorSet();
            mAppearAnimator.setDuration(300);
            mAppearAnimator.playTogether(topAppearAnimation, bottomAppearAnimation);
        }

        if (topDisappearAnimation != null && bottomDisappearAnimation != null) {
            mDisappearAnimator = new AnimatorSet();
            mDisappearAnimator.setDuration(300);
            mDisappearAnimator.playTogether(topDisappearAnimation, bottomDisappearAnimation);
        }
    }

    @Override
    public void onResume() {
        // Setting the flag first forces the appear set, so the bars are visible whenever the page
        // resumes; the flag is left false afterwards.
        isAnimate = true;
        onAnimationChange();

        // Completes a lock request left by setLocker. If the permission is still missing, the flag
        // stays set and the check repeats on the next resume.
        if (shouldLockScreen) {
            if (PromotionUtils.checkPermission(getContext())) {
                LockConfig.setLockerEnabled(true);
                PromotionFactory.setLockScreenBg(getContext(), getViewInfo());
                LockConfig.locker.lock();
                shouldLockScreen = false;
                PromotionEvent.openLockScreen(getPage());
            }
        }
        hideWallpaperSettingOverlay();

        // Rechecked on every resume, so an install or removal made elsewhere updates both the icon
        // and the choice made in setWallpaperMore.
        isKikaWallpaperInstalled = PromotionUtils.isPackageInstalled(getContext(), "com.kika.wallpaper");
        if (isKikaWallpaperInstalled) {
            mKikaWallpaper.setImageResource(com.ikeyboard.emoji.iosemoji.R.drawable.btn_wallpaper_more);
        } else {
            mKikaWallpaper.setImageResource(com.ikeyboard.emoji.iosemoji.R.drawable.btn_wallpaper_download);
        }
    }

    @Override
    public void onPause() {
        // Forces the disappear set, leaving isAnimate true so the next onAnimationChange shows the
        // bars again.
        isAnimate = false;
        onAnimationChange();
    }

    private boolean isLayoutOnce;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout, when heights and tops are known; the slide distances keep
        // the values measured then, even if later layouts change the sizes.
        if (!isLayoutOnce) {
            setOnWallpaperClickAnimation();
            getBackgroundWallpaper().setOnClickListener(this);
            isLayoutOnce = true;
        }
    }
}
