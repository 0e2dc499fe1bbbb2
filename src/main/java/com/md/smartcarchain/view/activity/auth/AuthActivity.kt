/*
 * Runs the verification flow in one activity that swaps a user-info fragment or a car-info
 * fragment into fr_container. initView reads type, pageIndex and carId from the launching intent
 * extras. pageIndex picks the header title and the starting fragment, and type decides whether the
 * step indicator bar and its spacer are shown. initData creates AuthHelper with this activity as
 * its view, and onDestroy lets that helper go before the base teardown. When nextStep is invoked,
 * the header title and the progress state move to the car step, and the car fragment replaces the
 * user one.
 */
package com.md.smartcarchain.view.activity.auth

import android.view.View

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.presenter.AuthHelper
import com.md.smartcarchain.presenter.viewinter.AuthView
import com.md.smartcarchain.view.fragment.AuthCarInfoFragment
import com.md.smartcarchain.view.fragment.AuthUserInfoFragment

import kotlinx.android.synthetic.main.activity_auth.*

class AuthActivity : BaseActivity(), AuthView {

    // Forwarded to both fragments; 0 shows the step indicator and any other value hides it, for
    // example 1 hides both indicator_bar and content_space.
    private var type: Int = 0
    private var pageIndex: Int = 0 //从哪一页进入认证(0.用户认证页面 其他.车辆认证页面)
    // Declared nullable but only ever set from getLong, with 0 when the extra is absent, so the
    // assertion in initCarFragment holds.
    private var carId: Long? = 0

    private var mHelper: AuthHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_auth
    }

    override fun initView() {
        setStatusBarFull(this, 0, bg_header, true)

        sdv_head_back.setImageURI("res:///2131624054")
        val bundle = intent.extras
        if (bundle != null) {
            type = bundle.getInt("type", 0)
            pageIndex = bundle.getInt("pageIndex", 0)
            carId = bundle.getLong("carId", 0)
            if (pageIndex == 0) {
                tv_head_title.text = getString(R.string.auth_user_title)
            } else {
                tv_head_title.text = getString(R.string.auth_car_title)
            }

            tv_head_title.setTextColor(resources.getColor(R.color.color_white))
            if (type == 0) {
                hasStepIndicator()
            } else {
                noStepIndicator()
            }
        }
        // This runs even when there are no extras; pageIndex then stays 0 and the user fragment
        // loads.
        if (pageIndex == 0) {
            initAuthUserView()
        } else {
            initAuthCarView()
        }
    }

    private fun initUserFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // replace is used rather than add, so moving on to the car step drops the user fragment
        // instead of stacking the car one on top of it.
        transaction.replace(R.id.fr_container, AuthUserInfoFragment.newInstance(type, pageIndex)).commit()
    }

    private fun initCarFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fr_container, AuthCarInfoFragment.newInstance(type, pageIndex, carId!!)).commit()
    }

    private fun noStepIndicator() {
        indicator_bar.visibility = View.GONE
        content_space.visibility = View.GONE
    }

    private fun hasStepIndicator() {
        indicator_bar.visibility = View.VISIBLE
        content_space.visibility = View.VISIBLE
    }

    override fun initData() {
        mHelper = AuthHelper(this, this)
        mHelper?.initRxBus()
    }

    private fun initAuthUserView() {
        // The progress image and the two label colours mark which of the two steps is current;
        // initAuthCarView sets the opposite pair.
        iv_progress.setImageResource(R.mipmap.schedule_vehicle)
        tv_user_info.setTextColor(resources.getColor(R.color.color_white))
        tv_car_info.setTextColor(resources.getColor(R.color.auth_un_select_color))
        initUserFragment()
    }

    private fun initAuthCarView() {
        iv_progress.setImageResource(R.mipmap.schedule_verified)
        tv_user_info.setTextColor(resources.getColor(R.color.auth_un_select_color))
        tv_car_info.setTextColor(resources.getColor(R.color.color_white))
        initCarFragment()
    }

    // Moves from the user step to the car step. The title is set here because initAuthCarView only
    // changes the progress image, the label colours and the fragment.
    override fun nextStep() {
        super.nextStep()
        tv_head_title.text = getString(R.string.auth_car_title)
        initAuthCarView()
    }

    override fun onDestroy() {
        // The helper is let go first, while the activity's own state still exists.
        mHelper?.onDestory()
        super.onDestroy()
    }
}
