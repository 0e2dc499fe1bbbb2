/*
 * Screen for requesting insurance on an order. The orderId is read from the intent. A tap on
 * btn_know shows a prebuilt notice dialog and sends a DriveRequest with that id and the current
 * user through BuyInsureHelper. The success callback leaves the screen unchanged.
 */
package com.md.smartcarchain.view.activity.mine

import android.view.View
import com.example.muheda.idas.GeneralDlg
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.DriveRequest
import com.md.smartcarchain.presenter.BuyInsureHelper
import com.md.smartcarchain.presenter.viewinter.BuyInsureView
import kotlinx.android.synthetic.main.activity_buy_insure.*

class BuyInsureActivity : BaseActivity(), BuyInsureView {

    var orderId: Long? = null
    var buyInsureHelper: BuyInsureHelper? = null
    var connectingDialog: GeneralDlg? = null
    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "购买保险"
        btn_know.setOnClickListener(this)
        // The dialog is built once, with no title and only a positive button, and the same
        // instance is reused on every tap.
        connectingDialog = GeneralDlg.Builder()
            .hideTitle()
            .hideNegativeButton()
            .setMessage("您的专属保险业务员将电话与您沟通投保事宜,请注意接听!")
            .setPositiveButton("我知道了")
            .create()
        trl_refresh.setEnableRefresh(false)
        trl_refresh.setEnableLoadmore(false)
    }

    override fun initData() {
        // If the extras exist but lack "orderId", Bundle.getLong yields 0; if the extras are null,
        // orderId stays null.
        orderId = this.intent.extras?.getLong("orderId")
        buyInsureHelper = BuyInsureHelper(this, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.getId()) {
            R.id.btn_know -> {
                // The notice appears before the request is sent and does not wait for its result.
                connectingDialog?.showDialog(this@BuyInsureActivity)
                buyInsureHelper?.getBuyInsure(
                    DriveRequest(
                        orderId!!,
                        UserConstant.USER_ID
                    )
                )
            }
        }
    }

    // A successful response has no visible effect; the screen stays open.
    override fun applySuccess(t: Any?) {
    }

    override fun getLayoutId() = R.layout.activity_buy_insure
}
