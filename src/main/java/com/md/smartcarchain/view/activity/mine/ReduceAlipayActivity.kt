/*
 * Verifies the logged-in user's phone number with an SMS code before opening
 * CollectAccountActivity. initData takes the number from UserConstant.mobile, shows it masked
 * through StringUtils.addHideString, and sets up two helpers. LoginHelper sends the code and
 * drives the resend countdown through onTimeTick and onTimeFinish. CollectPhoneHelper submits the
 * number, the typed code and the user and store ids, and answers through applySuccess. The
 * onCreate call on mHelper in initData is paired with onDestory in onDestroy.
 */
package com.md.smartcarchain.view.activity.mine

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.CollectPhoneRequest
import com.md.smartcarchain.common.network.request.UserLoginRequest
import com.md.smartcarchain.common.utils.other.StringUtils
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.presenter.CollectPhoneHelper
import com.md.smartcarchain.presenter.LoginHelper
import com.md.smartcarchain.presenter.viewinter.CollectPhoneView
import com.md.smartcarchain.presenter.viewinter.LoginView

class ReduceAlipayActivity : BaseActivity(), CollectPhoneView, LoginView {

    /**
     * Used here only for sending the code and for its countdown callbacks.
     */
    private var mHelper: LoginHelper? = null
    override fun getLayoutId(): Int = R.layout.activity_collect_account_phone

    var collectPhoneHelper: CollectPhoneHelper? = null

    var account: String ? = null

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "收款账户"

        findViewById<Button>(R.id.btn_check_phone).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_shop_code).setOnClickListener(this)
    }

    override fun initData() {
        account = UserConstant.mobile

        collectPhoneHelper = CollectPhoneHelper(this,this)

        mHelper = LoginHelper(this,this)
        // Started here and stopped in onDestroy before the superclass call.
        mHelper?.onCreate()

        findViewById<TextView>(R.id.tv_message_phone).text = "请验证手机号码" + StringUtils.addHideString(account) + "，以确保本人操作"
    }

    override fun onDestroy() {
        mHelper?.onDestory()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.btn_check_phone -> {
                // Only emptiness of the code field is checked before submitting.
                if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_shop_cms).text.toString())){
                    Toast.makeText(this,"请完善信息",Toast.LENGTH_SHORT).show()
                    return
                }
                // account and UserConstant.STORE_ID are forced with !!, so a missing mobile number
                // or store id throws here.
                collectPhoneHelper?.getCollectPhone(CollectPhoneRequest(account!!, findViewById<EditText>(R.id.et_shop_cms).text.toString(),UserConstant.USER_ID,UserConstant.STORE_ID!!.toLong()))

            }

            R.id.tv_shop_code -> {
                // Sending the code reuses the login request type, with an empty second field.
                mHelper?.sendCode(UserLoginRequest(account, ""))
            }
            else -> {

            }
        }
    }

    /**
     * No finish call follows, so this screen stays in the back stack behind
     * CollectAccountActivity.
     */
    override fun applySuccess(t: Any?) {
        startActivity(CollectAccountActivity::class.java)
    }

    override fun onTimeFinish() {
        // Re-enables the send link once the countdown ends.
        findViewById<TextView>(R.id.tv_shop_code).isClickable = true
        findViewById<TextView>(R.id.tv_shop_code).text = resources.getString(R.string.login_verify_again);
    }

    override fun onTimeTick(millisUntilFinished: Long) {
        // Blocks resending while counting; for example, 59500 ms left shows "59s" because the
        // division truncates.
        findViewById<TextView>(R.id.tv_shop_code).isClickable = false
        findViewById<TextView>(R.id.tv_shop_code).text = (millisUntilFinished / 1000).toString() + "s";
    }

    /**
     * 根据手机号和验证码的输入更新登录按钮
     */
    private fun changeBt(){
        val code =findViewById<EditText>(R.id.et_login_code).text.toString().trim();
        val phone =findViewById<EditText>(R.id.et_login_phone).text.toString().trim();
        // The phone counts as complete only at exactly 11 characters after trimming; with that and
        // a 6-character code, the keyboard is hidden.
        if(TextUtils.isEmpty(phone) || phone.length != 11){
            findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.shape_bt_theme_gradient)
        } else {
            if(!TextUtils.isEmpty(code) && code.length == 6){
                SystemUtil.hideKeyboard(this,findViewById<EditText>(R.id.et_login_code))
                findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.shape_bt_theme_gradient)
            } else {
                findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.shape_bt_theme_gradient)
            }
        }
    }
}
