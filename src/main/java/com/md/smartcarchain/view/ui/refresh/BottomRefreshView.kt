/*
 * One text label that follows the footer's state. It shows the pull prompt at rest, the release
 * text once the pull is far enough, and the loading text while loading runs. onFinish puts back
 * the text that init set.
 */
package com.md.smartcarchain.view.ui.refresh

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.lcodecore.tkrefreshlayout.IBottomView

/**
 * The pull-up footer of the app's lists that load more: a line of text that follows the pull.
 */
class BottomRefreshView(context: Context?) : FrameLayout(context), IBottomView {
    private val tvState = TextView(context)

    init {
        tvState.setTextColor(Color.parseColor("#999999"))
        tvState.textSize = 13f
        tvState.text = "上拉加载更多"
        addView(tvState, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * The library uses this view itself as the footer, so the label added in init is what appears.
     */
    override fun getView(): View = this

    override fun onPullingUp(fraction: Float, maxBottomHeight: Float, bottomHeight: Float) {
        // A fraction of 0.6 keeps the prompt. From 1 on (for example 1.3 when pulled past the
        // height) the release text shows.
        tvState.text = if (fraction < 1f) "上拉加载更多" else "释放立即加载"
    }

    override fun startAnim(maxBottomHeight: Float, bottomHeight: Float) {
        tvState.text = "正在加载..."
    }

    override fun onFinish() {
        tvState.text = "上拉加载更多"
    }
}
