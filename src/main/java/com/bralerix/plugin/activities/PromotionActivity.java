/*
 * Reads a ViewInfo from the launching intent, inflates that info's layout as a BaseView and hands
 * the view its info and this activity as listener. It then forwards its own resume and pause to
 * the view, and finishes when the view reports back or close.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;

import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.ViewInfo;
import com.ikeyboard.emoji.iosemoji.R;

/**
 * Hosts the page of the ViewInfo in the "EXTRA_INFO" extra, or the All page without one. Back and
 * close finish it.
 */
public class PromotionActivity extends Activity implements BaseView.ActionListener {
    public static final String EXTRA_INFO = "EXTRA_INFO";

    /**
     * Set once in onCreate; subclasses and the lifecycle methods use it after that.
     */
    protected BaseView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may override getViewInfo, so the layout inflated here is whichever one the
        // override returns.
        ViewInfo viewInfo = getViewInfo();
        mView = (BaseView) getLayoutInflater().inflate(viewInfo.getLayout(), null);
        // Runs before setContentView. If the layout has a background ImageView, it already shows
        // the wallpaper when first drawn.
        mView.setViewInfo(viewInfo);
        mView.setActionListener(this);
        setContentView(mView);
    }

    protected ViewInfo getViewInfo() {
        // With no extra this is null, and the All page with the locker drawable is used instead.
        ViewInfo viewInfo = getIntent().getParcelableExtra(EXTRA_INFO);
        return viewInfo != null ? viewInfo
                : new ViewInfo("PROMOTION_PAGE_ALL", R.layout.promotion_all, R.drawable.locker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    protected void onPause() {
        // The view pauses before the activity does, mirroring onResume, where the view resumes
        // after.
        mView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPress() {
        finish();
    }

    @Override
    public void onClose() {
        finish();
    }
}
