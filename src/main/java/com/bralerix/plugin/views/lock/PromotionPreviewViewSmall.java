/*
 * A small preview tile that can carry two badges, a selected mark at the top right and a lock mark
 * at the bottom right. Each badge is an ImageView created lazily and placed with RelativeLayout
 * rules. Showing a badge again reuses the same view rather than adding another, and its lifecycle
 * methods do nothing.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ikeyboard.emoji.iosemoji.R;
import com.smartcross.app.LOG;

public class PromotionPreviewViewSmall extends BaseView {
    public PromotionPreviewViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionPreviewViewSmall(Context context) {
        super(context);
    }

    public PromotionPreviewViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LOG.e("");
    }

    /**
     * Selected badge; it stays null until addBtnSelect first runs.
     */
    private ImageView mSelected;

    /**
     * The badge is created on the first call only. Later calls add nothing and show it again
     * after unSelect has hidden it.
     */
    public void addBtnSelect() {
        if (mSelected == null) {
            mSelected = new ImageView(getContext());
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Top-right corner, while setLock uses the bottom-right one, so the two badges sit at
            // opposite ends of the right edge.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // ALIGN_PARENT_END exists only from API 17, so it sits behind a version check; on
            // older releases ALIGN_PARENT_RIGHT alone places the badge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            mSelected.setLayoutParams(lp);
            mSelected.setImageResource(R.drawable.icon_selected);
            addView(mSelected);
        }
        mSelected.setVisibility(View.VISIBLE);
    }

    /**
     * Lock badge; it stays null until setLock first runs.
     */
    private ImageView mLock;

    public void unSelect() {
        if (mSelected != null) mSelected.setVisibility(View.GONE);
    }

    public void unLock() {
        if (mLock != null) mLock.setVisibility(View.GONE);
    }

    /**
     * Like addBtnSelect, the badge is created once; unLock only hides it, and setLock shows it
     * again.
     */
    public void setLock() {
        if (mLock == null) {
            mLock = new ImageView(getContext());
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            // setMargins takes raw pixels, so the 16 px inset from the right and bottom edges does
            // not scale with screen density.
            lp.setMargins(0, 0, 16, 16);
            mLock.setLayoutParams(lp);
            mLock.setImageResource(R.drawable.promotion_lock);
            addView(mLock);
        }
        mLock.setVisibility(View.VISIBLE);
    }
}
