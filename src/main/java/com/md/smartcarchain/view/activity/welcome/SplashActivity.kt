/*
 * Shows the splash layout for 500 ms, then forwards to one of three screens and finishes itself on
 * the way. The first-run flag is checked before the login state, so a first launch goes to
 * WelcomeActivity even when a user ID is stored.
 */
package com.md.smartcarchain.view.activity.welcome

import android.os.Handler

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils
import com.md.smartcarchain.view.activity.home.MainActivity
import com.md.smartcarchain.view.activity.login.LoginActivity

class SplashActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {

    }

    override fun initView() {
        setStatusBarBgFull(false)

        Handler().postDelayed({
            enterHomeActivity()
        }, 500)
    }

    private fun enterHomeActivity() {
        if (UserConstant.IS_FIRST) {
            // Stores false under "is_first" and calls resetLogin before the welcome pages open.
            SharedPreferencesUtils.put(this, "is_first", false)
            mApp?.resetLogin()
            startActivityFinish(WelcomeActivity::class.java, false)
            overridePendingTransition(R.anim.slide_apha_in, R.anim.slide_apha_out)
        } else if (UserConstant.USER_ID == -1L) {
            startActivityFinish(LoginActivity::class.java, false)
            overridePendingTransition(R.anim.slide_apha_in, R.anim.slide_apha_out)
        } else {
            startActivityFinish(MainActivity::class.java, false)
            overridePendingTransition(R.anim.slide_apha_in, R.anim.slide_apha_out)
        }
    }
}
