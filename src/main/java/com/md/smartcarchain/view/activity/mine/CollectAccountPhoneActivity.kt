/*
 * Confirms the payout phone number, passed in as the "account" extra, with an SMS code before the
 * collection account is submitted. LoginHelper sends the code and drives a resend countdown
 * through onTimeTick and onTimeFinish. CollectPhoneHelper submits the account, the code, the user
 * ID and the store ID. On success, applySuccess returns to MineWallectActivity. LoginHelper is
 * started with onCreate in initData and stopped with onDestory in onDestroy.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.LoginBean
import com.md.smartcarchain.common.network.request.CollectPhoneRequest
import com.md.smartcarchain.common.network.request.UserLoginRequest
import com.md.smartcarchain.common.utils.other.StringUtils
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.presenter.CollectPhoneHelper
import com.md.smartcarchain.presenter.LoginHelper
import com.md.smartcarchain.presenter.viewinter.CollectPhoneView
import com.md.smartcarchain.presenter.viewinter.LoginView

import kotlinx.android.synthetic.main.activity_collect_account_phone.*

class CollectAccountPhoneActivity : BaseActivity(), CollectPhoneView, LoginView {
    var collectPhoneHelper: CollectPhoneHelper? = null
    // Shown masked by StringUtils.addHideString but sent unmasked in both requests; the submit
    // path's account!! throws if the extra was missing.
    var account: String? = null
    private var mHelper: LoginHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_collect_account_phone
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.setText("收款账户")
        btn_check_phone.setOnClickListener(this)
        tv_shop_code.setOnClickListener(this)
    }

    override fun initData() {
        account = intent.extras?.getString("account")
        collectPhoneHelper = CollectPhoneHelper(this, this)
        mHelper = LoginHelper(this, this)
        // Called before any sendCode so the countdown callbacks can run; it is paired with
        // onDestory below.
        mHelper?.onCreate()
        tv_message_phone.setText("请验证手机号码" + StringUtils.addHideString(account) + "，以确保本人操作")
    }

    override fun onDestroy() {
        mHelper?.onDestory()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.getId()) {
            // Only the code field is checked, because the phone comes from the intent.
            R.id.btn_check_phone -> if (TextUtils.isEmpty(et_shop_cms.text.toString())) {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show()
            } else {
                if (collectPhoneHelper != null) {
                    collectPhoneHelper!!.getCollectPhone(CollectPhoneRequest(account!!,
                            et_shop_cms.text.toString(),
                            UserConstant.USER_ID,
                            UserConstant.STORE_ID!!.toLong()))
                }
            }
            R.id.tv_shop_code -> if (mHelper != null) {
                //获取验证码
                mHelper!!.sendCode(UserLoginRequest(account, ""))
            }
        }
    }


    override fun applySuccess(t: Any?) {
        val intent = Intent(this, MineWallectActivity::class.java)
        // Same flags as the other collect screen: an existing wallet screen in the task is reused
        // and the screens above it are closed.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    override fun onTimeFinish() {
        // Clicks are allowed again only once the countdown ends.
        tv_shop_code.isClickable = true
        tv_shop_code.text = resources.getString(R.string.login_verify_again)
    }

    override fun onTimeTick(millisUntilFinished: Long) {
        tv_shop_code.isClickable = false
        // Integer division truncates, so 59,999 ms shows as "59s"; the label stays unclickable on
        // every tick, which blocks a second code request.
        tv_shop_code.text = (millisUntilFinished / 1000).toString() + "s"
    }

    override fun loginSuccess(bean: LoginBean) {
        super.loginSuccess(bean)
    }

    // A valid form needs an 11-character phone and a 6-character code, both trimmed; for example
    // "13800000000" with "123456" hides the keyboard, while every branch applies the same button
    // background.
    private fun changeBt() {
        val code = et_login_code.text.toString().trim()
        val phone = et_login_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
            return
        }
        if (TextUtils.isEmpty(code) || code.length != 6) {
            btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
        } else {
            SystemUtil.hideKeyboard(this, et_login_code)
            btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
        }
    }
}
