package com.md.smartcarchain.view.ui.other

import android.animation.ObjectAnimator
import android.view.View

import com.flyco.animation.BaseAnimatorSet

/**
 * Show animation of a bottom sheet: it rises from below the screen edge and fades in.
 */
class BottomToTop : BaseAnimatorSet() {
    override fun setAnimation(view: View) {
        val distance = view.resources.displayMetrics.heightPixels.toFloat()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "translationY", distance, 0f),
            ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f)
        )
    }
}
