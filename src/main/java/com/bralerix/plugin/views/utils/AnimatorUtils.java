/*
 * Starts a pulsing scale animation on a view.
 */
package com.bralerix.plugin.views.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimatorUtils {
    /**
     * Scales the view from {@code from} to {@code to} and back, repeatCount times
     * (ValueAnimator.INFINITE for ever).
     */
    public static void animViewScale(View view, float from, float to, long duration, int repeatCount,
                                     Animator.AnimatorListener listener) {
        // Both axes share the same range, so the view keeps its proportions while it scales.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY}) {
            animator.setRepeatCount(repeatCount);
            // REVERSE makes each repeat run backwards. With repeatCount 1 and duration 300, the
            // view grows for 300 ms, then shrinks back for 300 ms.
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        AnimatorSet set = new AnimatorSet();
        // The set's duration overrides each child's, so duration is the length of one leg, not of
        // the whole pulse.
        set.setDuration(duration);
        set.playTogether(scaleX, scaleY);
        // The listener is attached to the set, not to the single animators. With an infinite
        // repeatCount, its end callback is not reached by itself.
        if (listener != null) set.addListener(listener);
        set.start();
    }
}
