/*
 * Stand-in for BaseAnimatorSet of FlycoAnimation (com.flyco.animation), which no registry serves:
 * what the app and its dialogs use. A subclass fills animatorSet for a view; playOn runs it.
 */
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 500;

    /** Adds this animation's animators for view to animatorSet. */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
