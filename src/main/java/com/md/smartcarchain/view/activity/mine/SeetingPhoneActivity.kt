/*
 * Verifies the user's stored mobile number with an SMS code before moving to the safe-password
 * screen. initData reads the number from UserConstant and builds two helpers. LoginHelper sends
 * the code, and its onCreate here is paired with onDestory in onDestroy. SeetingPhoneHelper
 * submits the entered code. The onTimeTick and onTimeFinish callbacks lock and relabel the
 * send-code view, and applySuccess passes the number and code in a Bundle to SeetSafeWordActivity.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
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
import com.md.smartcarchain.presenter.LoginHelper
import com.md.smartcarchain.presenter.SeetingPhoneHelper
import com.md.smartcarchain.presenter.viewinter.CollectPhoneView
import com.md.smartcarchain.presenter.viewinter.LoginView

import kotlinx.android.synthetic.main.activity_seeting_phone.*

class SeetingPhoneActivity : BaseActivity(), CollectPhoneView, LoginView{

    /**手机号*/
    var account: String? = null
    // Null until initData; every call goes through ?., so nothing is sent while it is null.
    private var mHelper: LoginHelper?=null
    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "设置安全密码"
        btn_check_phone.setOnClickListener(this)
        tv_shop_code.setOnClickListener(this)
    }

    var seetingPhoneHelper: SeetingPhoneHelper?=null

    override fun initData() {
        account = UserConstant.mobile
        seetingPhoneHelper = SeetingPhoneHelper(this,this)
        mHelper = LoginHelper(this,this)
        mHelper?.onCreate()
        tv_message_phone.text = "请验证手机号码" + StringUtils.addHideString(account) + "，以确保本人操作"
    }

    override fun onDestroy() {
        mHelper?.onDestory()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_check_phone -> {
                // Only emptiness is checked; the code's length and format are not checked before
                // the request.
                if (TextUtils.isEmpty(et_shop_cms.text.toString())){
                    Toast.makeText(this,"请完善信息",Toast.LENGTH_SHORT).show()
                }else{
                    // account and UserConstant.STORE_ID are forced with !!, so a missing mobile
                    // number or store id throws here instead of sending a request.
                    seetingPhoneHelper?.getSeetingPhone(CollectPhoneRequest(account!!,et_shop_cms.text.toString(),UserConstant.USER_ID,UserConstant.STORE_ID!!.toLong()))
                }

            }
            R.id.tv_shop_code -> {
                // The request carries the stored mobile number and an empty string as its second
                // argument.
                mHelper?.sendCode(UserLoginRequest(account,""))
            }
        }
    }

    override fun applySuccess(t: Any?) {
        val bundle = Bundle()
        bundle.putString("account", account)
        // The code is read from the field when the success arrives, so the next screen gets
        // whatever the field holds at that moment.
        bundle.putString("smscode", et_shop_cms.text.toString())
        startActivity(SeetSafeWordActivity::class.java,bundle)
    }

    override fun onTimeFinish() {
        // Re-enables the send-code view when the countdown ends, undoing the lock set on each
        // tick.
        tv_shop_code.isClickable = true
        tv_shop_code.text = resources.getString(R.string.login_verify_again)
    }

    override fun onTimeTick(millisUntilFinished: Long) {
        tv_shop_code.isClickable = false
        // Integer division truncates, so 59999 ms left shows "59s".
        tv_shop_code.text = (millisUntilFinished / 1000).toString() + "s"
    }

    override fun getLayoutId()= R.layout.activity_seeting_phone

    private fun changeBt() {
        val code = et_login_code.text.trim().toString()
        val phone = et_login_phone.text.trim().toString()
        if (!TextUtils.isEmpty(phone) && phone.length == 11) {
            if (!TextUtils.isEmpty(code) && code.length == 6) {
                SystemUtil.hideKeyboard(this, et_login_code)
                btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
                return
            }
        }
        btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
    }
    /**
     * 登录成功
     */

    override fun loginSuccess(bean: LoginBean) {
        super.loginSuccess(bean)
    }
}
