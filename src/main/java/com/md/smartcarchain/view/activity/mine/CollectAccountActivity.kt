/*
 * Collects a payout account holder's name and phone number and submits them, together with the
 * store and user IDs, through CollectAccountHelper. The button click validates the two fields and
 * sends the request. When the helper reports success through applySuccess, the activity returns to
 * MineCashOutActivity.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.CollectAccountRequest
import com.md.smartcarchain.presenter.CollectAccountHelper
import com.md.smartcarchain.presenter.viewinter.CollectAccountView

import kotlinx.android.synthetic.main.activity_collect_account.*

class CollectAccountActivity : BaseActivity(), CollectAccountView {
    var accountHelper: CollectAccountHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_collect_account
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.setText("收款账户")
        btn_check_account.setOnClickListener(this)
    }

    override fun initData() {
        accountHelper = CollectAccountHelper(this, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.getId()) {
            // Both fields only need to be non-empty; the text is not trimmed, so a lone space
            // passes.
            R.id.btn_check_account -> if (TextUtils.isEmpty(et_account_name.text.toString()) || TextUtils.isEmpty(et_account_phone.text.toString())) {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show()
            } else {
                if (accountHelper != null) {
                    // The phone comes before the name in the request; STORE_ID!! throws if
                    // STORE_ID is null.
                    accountHelper!!.getMyAccount(CollectAccountRequest(et_account_phone.text.toString(),
                            et_account_name.text.toString(),
                            UserConstant.STORE_ID!!.toLong(),
                            UserConstant.USER_ID))
                }
            }
        }
    }


    override fun applySuccess(t: Any?) {
        val intent = Intent(this, MineCashOutActivity::class.java)
        // With SINGLE_TOP added, an existing MineCashOutActivity in the task has everything above
        // it finished, this screen included, and receives onNewIntent instead of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }
}
