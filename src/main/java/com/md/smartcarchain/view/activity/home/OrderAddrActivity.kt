/*
 * Shows the edit-address screen. It gives the screen a full status bar background and a fixed
 * title, sends the area row's clicks to this activity's onClick, and creates an OrderAddrHelper in
 * initData.
 */
package com.md.smartcarchain.view.activity.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.presenter.OrderAddrHelper
import com.md.smartcarchain.presenter.viewinter.OrderAddrView

class OrderAddrActivity : BaseActivity(), OrderAddrView {

    /**
     * This is created only in initData, so it is null until then.
     */
    var mHelper: OrderAddrHelper? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_order_addr
    }

    override fun applySuccess(t: Any?) {
    }

    override fun initView() {
        setStatusBarBgFull()
        val head = findViewById<TextView>(R.id.tv_head_title)
        head.setText("编辑地址")

        // The activity itself is the listener, so taps on the area row reach onClick below.
        this.findViewById<LinearLayout>(R.id.ll_to_area).setOnClickListener(this)

    }

    override fun initData() {
        mHelper = OrderAddrHelper(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)


        when (v.id) {


        }
    }
}
