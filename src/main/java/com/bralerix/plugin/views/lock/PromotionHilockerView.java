/*
 * Shows a promotion page for an external locker app. The bottom button hands that package to
 * PromotionUtils.promotionApp, the close button forwards to the action listener, and a finger
 * image gets a repeating scale animation once laid out. onResume switches the button label between
 * a download text and an open text depending on whether the package is installed.
 */
package com.bralerix.plugin.views.lock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.ikeyboard.emoji.iosemoji.R;
import com.orm.dsl.NotNull;
import com.bralerix.plugin.views.utils.AnimatorUtils;

public class PromotionHilockerView extends BaseView implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Only the bottom button is registered with this listener; the close button has its own,
        // so no other id arrives here.
        switch (v.getId()) {
            case R.id.btn_bottom:
                PromotionUtils.promotionApp(v.getContext(), "com.hilocker", true, "promotion_page_preview");
                break;
        }
    }

    protected ImageView mPromotionBtnImg;
    protected TextView mPromotionBtnTxt;
    private View mBtnBottom;
    private View mAnimationFinger;

    public PromotionHilockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionHilockerView(Context context) {
        super(context);
    }

    public PromotionHilockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView mBtnClose;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBtnBottom = findViewById(R.id.btn_bottom);
        mBtnBottom.setOnClickListener(this);

        mAnimationFinger = findViewById(R.id.promotion_pattern_finger);

        mPromotionBtnImg = findViewById(R.id.promotion_btn_img);//Locker图标
        mPromotionBtnTxt = findViewById(R.id.promotion_btn_txt);

        mBtnClose = findViewById(R.id.btn_close);//关闭的叉叉按钮
        mBtnClose.setOnClickListener(new OnClickListener() {//关闭监听
            @Override
            public void onClick(View v) {
                if (mActionListener != null) mActionListener.onClose();
            }
        });
        setPromotionImg(R.drawable.hilocker);
    }

    /**
     * Both setters return without effect when the view was not found in the layout.
     */
    protected void setPromotionImg(@NotNull int res) {
        if (mPromotionBtnImg != null) mPromotionBtnImg.setImageResource(res);
    }

    protected void setPromotionTxt(@NotNull int res) {
        if (mPromotionBtnTxt != null) mPromotionBtnTxt.setText(getContext().getString(res));
    }

    @Override
    public void onResume() {
        // Recomputed on every resume, so the label follows an install or removal made while the
        // page was away.
        if (!PromotionUtils.isPackageInstalled(getContext(), "com.hilocker")) {
            setPromotionTxt(R.string.download_hi_locker);
        } else {
            setPromotionTxt(R.string.open_hi_locker);
        }
    }

    @Override
    public void onPause() {
    }

    private boolean layouted;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The animation starts on the first layout only, with scale values 1.0 and 0.9, 300 and
        // ValueAnimator.INFINITE passed to AnimatorUtils.animViewScale; later layouts start
        // nothing new.
        if (!layouted) {
            layouted = true;
            AnimatorUtils.animViewScale(mAnimationFinger, 1.0f, 0.9f, 300, ValueAnimator.INFINITE, null);
        }
    }
}
