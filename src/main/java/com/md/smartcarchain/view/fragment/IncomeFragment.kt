/*
 * Runs an income page whose header starts transparent over a full-screen status bar and turns the
 * theme colour once the scroll view has moved at least 2dp. initView sets up the header and the
 * starting bar state. initData connects the scroll listener that feeds changeBarView.
 * setUserVisibleHint reapplies the bar state when the page is shown and resets it when hidden,
 * because the status bar is set through the host activity rather than through this page's own
 * view.
 */
package com.md.smartcarchain.view.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.common.utils.other.StringUtils

class IncomeFragment : BaseFragment() {
    override fun getLayoutView(): Int? {
        return R.layout.fragment_income
    }

    override fun initView() {
        (getActivity()!!as BaseActivity).setStatusBarFull(this, 0, requireView().findViewById(R.id.ll_head_root), true)
        requireView().findViewById<TextView>(R.id.tv_head_title).text = "收益"
        requireView().findViewById<SimpleDraweeView>(R.id.sdv_head_back).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_head_title).setTextColor(resources.getColor(R.color.color_white))
    }

    override fun initData() {
        // Every scroll change goes through changeBarView, so the header follows the current
        // scrollY.
        requireView().findViewById<NestedScrollView>(R.id.nsv_income).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                changeBarView(scrollY)
            }
        })
    }

    private fun changeBarView(scrollY: Int): Unit {
        // The threshold is 2dp converted to pixels; at scrollY 0, the top of the page, the header
        // stays transparent.
        if (scrollY >= StringUtils.dip2px(App.context,2f)) {
            requireView().findViewById<LinearLayout>(R.id.ll_head_root).setBackgroundColor(resources.getColor(R.color.base_theme));
            (getActivity() as BaseActivity?)?.setStatusBarColor(resources.getColor(R.color.base_theme), 0)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_head_root).setBackgroundColor(resources.getColor(R.color.base_transparent));
            (getActivity()!! as BaseActivity).setStatusBarFull(this, 0, requireView().findViewById(R.id.ll_head_root), true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view is created, and every branch below needs
        // the view.
        if (view == null) return
        if (isVisibleToUser) {
            // Reads the current scroll position so the bar matches where the page was left.
            changeBarView(requireView().findViewById<NestedScrollView>(R.id.nsv_income).getScrollY())
        } else {
            if(  requireView().findViewById<LinearLayout>(R.id.ll_head_root)!=null){
                requireView().findViewById<LinearLayout>(R.id.ll_head_root).setBackgroundColor(resources.getColor(R.color.base_transparent));
            }
            (getActivity() as BaseActivity?)?.setStatusBarFull(this, 0, requireView().findViewById(R.id.ll_head_root), true)
        }
    }
}
