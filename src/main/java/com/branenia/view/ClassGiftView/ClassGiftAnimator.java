/*
 * An Animator subclass whose overrides keep no state. The duration and start-delay getters return
 * 0, isRunning returns false, the two void setters ignore their input, and setDuration returns
 * null.
 */
package com.branenia.view.ClassGiftView;

import android.animation.Animator;
import android.animation.TimeInterpolator;

public class ClassGiftAnimator extends Animator {
    @Override
    public void setStartDelay(long startDelay) {

    }

    @Override
    public long getStartDelay() {
        return 0;
    }

    @Override
    public Animator setDuration(long duration) {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {

    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
