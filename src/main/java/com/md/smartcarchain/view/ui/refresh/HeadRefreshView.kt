/*
 * The header's only content is a label whose text tracks the refresh state. It shows the prompt
 * while pulling, the release text past the threshold, and the refreshing text until onFinish
 * resets it to the starting text.
 */
package com.md.smartcarchain.view.ui.refresh

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.lcodecore.tkrefreshlayout.IHeaderView

/**
 * The pull-to-refresh header of the app's lists: a line of text that follows the pull.
 */
class HeadRefreshView(context: Context?) : FrameLayout(context), IHeaderView {
    private val tvState = TextView(context)

    init {
        tvState.setTextColor(Color.parseColor("#999999"))
        tvState.textSize = 13f
        tvState.text = "下拉刷新"
        addView(tvState, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * The library shows this view itself as the header, so the label added in init is what the
     * user sees.
     */
    override fun getView(): View = this

    override fun onPullingDown(fraction: Float, maxHeadHeight: Float, headHeight: Float) {
        // The text flips exactly at 1: 0.9 keeps the pull prompt, while 1.0 and above show the
        // release text.
        tvState.text = if (fraction < 1f) "下拉刷新" else "释放立即刷新"
    }

    override fun startAnim(maxHeadHeight: Float, headHeight: Float) {
        tvState.text = "正在刷新..."
    }

    override fun onFinish() {
        tvState.text = "下拉刷新"
    }
}
