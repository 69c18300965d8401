/*
 * Base class for the promotion pages. It stores the page's ViewInfo, shows its wallpaper in an
 * optional background ImageView, and holds the listener that subclasses notify for back and close.
 * The host must call setViewInfo before getPage, and subclasses supply onResume and onPause.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ikeyboard.emoji.iosemoji.R;

/**
 * A promotion page. The host hands it its view info and an action listener, and calls onResume
 * and onPause from its own.
 */
public abstract class BaseView extends RelativeLayout {
    public interface ActionListener {
        void onBackPress();

        void onClose();
    }

    /**
     * Protected so subclasses can call onBackPress or onClose. It stays null until the host sets
     * it.
     */
    protected ActionListener mActionListener;
    private ViewInfo mViewInfo;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Keeps the view info and shows its wallpaper, where the layout has a background.
     */
    public void setViewInfo(ViewInfo viewInfo) {
        // Stored before the image is set, so getPage works as soon as this returns.
        mViewInfo = viewInfo;
        ImageView background = getBackgroundWallpaper();
        // Layouts without a view of id background still take the info; only the image is skipped.
        if (background != null) background.setImageResource(viewInfo.getWallpaper());
    }

    public ViewInfo getViewInfo() {
        return mViewInfo;
    }

    public String getPage() {
        // Valid only after setViewInfo; before that mViewInfo is null and this throws.
        return mViewInfo.getPage();
    }

    /**
     * The ImageView with id background, or null where the layout has none.
     */
    public ImageView getBackgroundWallpaper() {
        // Searches this view and its children, so it finds only a background inside this page's
        // own layout.
        return findViewById(R.id.background);
    }

    public abstract void onResume();

    public abstract void onPause();
}
