/*
 * Drives the phone-and-SMS-code login screen. The activity wires up its views and hands network
 * work to a LoginHelper built in initView. That helper calls back through the LoginView methods:
 * onTimeTick and onTimeFinish drive the resend countdown, and loginSuccess opens the main screen.
 * Both text fields re-run changeBt on every edit. The same length rules (11-character phone,
 * 6-character code) are checked again on click before any request is sent, and the helper is
 * released in onDestroy.
 */
package com.md.smartcarchain.view.activity.login

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView

import com.dashen.utils.ToastUtils
import com.hss01248.dialog.StyledDialog
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.network.model.LoginBean
import com.md.smartcarchain.common.network.request.UserLoginRequest
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.presenter.LoginHelper
import com.md.smartcarchain.presenter.viewinter.LoginView
import com.md.smartcarchain.view.activity.common.WebViewActivity
import com.md.smartcarchain.view.activity.home.MainActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginView {

    // Nullable until initView creates it, and every use is a null-safe call.
    private var mHelper: LoginHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    // The helper is created, and its onCreate and initSms run, before initListener attaches the
    // click listeners, so no click can reach the helper before it exists.
    override fun initView() {
        setStatusBarFull(this, 0, findViewById<ImageView>(R.id.iv_login_top_pic))
        mHelper = LoginHelper(this, this)
        mHelper?.onCreate()
        mHelper?.initSms()
        initListener()
    }

    override fun initData() {
        initAgreement()
    }

    // Both watchers act only in afterTextChanged, so changeBt sees each field's final text after
    // an edit; the other two callbacks stay empty.
    private fun initListener() {
        tv_login_code.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        et_login_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                changeBt()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        et_login_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                changeBt()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    // Builds the agreement line as one spannable string with two clickable ranges. Each range
    // opens WebViewActivity with an H5 path appended to ApiConstant.HOST_H5 and a title taken from
    // resources.
    private fun initAgreement() {
        val spanString = SpannableStringBuilder()
        spanString.append(getString(R.string.login_agreement_hint))
        //服务协议
        val clickBaobiao = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                val url = ApiConstant.HOST_H5 + "/#/agreement/service"
                bundle.putString("url", url)
                bundle.putString("title", resources.getString(R.string.login_agreement_content))
                startActivity(WebViewActivity::class.java, bundle)
            }
        }
        // Offsets 7 to 16 are fixed positions in the login_agreement_hint text, with the end
        // exclusive, so 9 characters. If that string changes or is translated, the range must move
        // with it. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spanString.setSpan(clickBaobiao, 7, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //隐私政策
        val clickPrivacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                val url = ApiConstant.HOST_H5 + "/#/agreement/privacy"
                bundle.putString("url", url)
                bundle.putString("title", resources.getString(R.string.login_agreement_privacy))
                startActivity(WebViewActivity::class.java, bundle)
            }
        }
        // Covers characters 17 to 20. Index 16, between the two links, stays unclickable.
        spanString.setSpan(clickPrivacy, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        tv_register_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_register_agreement.text = spanString
    }

    // Checks run in order. A trimmed phone that is not exactly 11 characters stops the check
    // before the code is read. Only when the phone passes and the code has exactly 6 characters is
    // the keyboard hidden: with a valid phone and code 12345 the keyboard stays up, and typing a
    // sixth digit hides it.
    private fun changeBt() {
        // 手机号和验证码都填写完整时收起键盘
        val code = et_login_code.text.toString().trim()
        val phone = et_login_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
        } else {
            if (TextUtils.isEmpty(code) || code.length != 6) {
                btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
            } else {
                SystemUtil.hideKeyboard(this, et_login_code)
                btn_login.setBackgroundResource(R.drawable.shape_bt_theme_gradient)
            }
        }
    }

    // super.onClick runs first so the base class still handles its own views. This method then
    // handles only the login button and the send-code text.
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_login -> {
                val phone = et_login_phone.text.toString().trim()
                // The predicate it <= ' ' strips spaces and control characters from both ends
                // before the length check.
                val code = et_login_code.text.toString().trim { it <= ' ' }
                if (phone.length != 11) {
                    ToastUtils.showToast(App.context, getString(R.string.logout_correct_mobile))
                    return
                }
                if (code.length != 6) {
                    ToastUtils.showToast(App.context, getString(R.string.login_code_error))
                    return
                }
                // Any loading dialog still open is dismissed first, so only the new one is on
                // screen.
                StyledDialog.dismissLoading()
                StyledDialog.buildLoading("登录中...").show()
                mHelper?.toLogin(UserLoginRequest(phone, code))
            }
            R.id.tv_login_code -> {
                val phone = et_login_phone.text.toString().trim()
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    ToastUtils.showToast(this, getString(R.string.logout_correct_mobile));
                    return
                }
                // Sending a code reuses UserLoginRequest with an empty code, and only the phone is
                // validated here.
                mHelper?.sendCode(UserLoginRequest(phone, ""))
            }
        }
    }

    // Passes registerState and vipUpdateHint from the login response to MainActivity in a bundle,
    // opened through startActivityFinish.
    override fun loginSuccess(bean: LoginBean) {
        val bundle = Bundle()
        bundle.putInt("registerState",bean.registerState)
        bundle.putString("vipUpdateHint",bean.vipUpdateHint)
        startActivityFinish(MainActivity::class.java,bundle)
    }

    // Makes the send-code text clickable again with the resend label, then re-runs changeBt
    // against the current field contents.
    override fun onTimeFinish() {
        tv_login_code.isClickable = true
        tv_login_code.text = resources.getString(R.string.login_verify_again)
        changeBt()
    }

    // Integer division drops the fraction, so 59800 ms shows as 59s. Setting the view unclickable
    // on each tick blocks a second send during the countdown.
    override fun onTimeTick(millisUntilFinished: Long) {
        tv_login_code.isClickable = false
        tv_login_code.text = "" + millisUntilFinished / 1000 + "s"
    }

    // Releases the helper after the base class teardown.
    override fun onDestroy() {
        super.onDestroy()
        mHelper?.onDestory()
    }
}
