/*
 * Shows the outcome of a payment from the "result" extra set by PayNotesDetilActivity. Only the
 * exact string "true" counts as success; a missing extra or any other value shows the failure
 * view. Both the home button and the back key start MainActivity on its "home" tab.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.view.View
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.view.activity.home.MainActivity
import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseActivity() {
    var result: String? = null
    override fun getLayoutId(): Int = R.layout.activity_pay_result

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "支付结果"
        btn_to_home.setOnClickListener(this)
    }

    override fun initData() {
        result = intent.extras?.getString("result")

        // For example, "true" shows the success image and hides tv_message, while null or "false"
        // shows the failure image and tv_message.
        if (result == "true") {
            iv_pay_result.setImageResource(R.mipmap.pay_result)
            tv_pay_result.text = "支付成功"
            tv_message.visibility=View.GONE
        } else {
            iv_pay_result.setImageResource(R.mipmap.pay_failed)
            tv_pay_result.text = "支付失败"
            tv_message.visibility=View.VISIBLE
        }


    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_to_home -> {
                // Sends the home button through the same path as the back key.
                onBackPressed()
            }
            else -> {
            }
        }

    }

    // super is not called, so pressing back does not finish this screen; it starts MainActivity
    // with "tab" set to "home" instead.
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("tab", "home")
        startActivity(intent)
    }


}
