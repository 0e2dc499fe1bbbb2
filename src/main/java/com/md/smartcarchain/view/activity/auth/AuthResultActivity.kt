/*
 * Shows the outcome of a user or car verification and lets the user reopen a failed one. initView
 * reads type, pageIndex and carId from the intent extras. initData then calls AuthHelper with this
 * user's id and the car id, and MineHelper for a service phone number. The callbacks
 * onAuthResultSuccess and onServiceMobile fill in the views, and pageIndex decides whether the
 * user fields or the car fields of the result are read. The modify button reopens AuthActivity
 * with the same three extras, so the same step is shown again.
 */
package com.md.smartcarchain.view.activity.auth

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.SearchAuthBean
import com.md.smartcarchain.common.network.model.ServiceMobile
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.presenter.AuthHelper
import com.md.smartcarchain.presenter.MineHelper
import com.md.smartcarchain.presenter.viewinter.AuthView
import com.md.smartcarchain.presenter.viewinter.MineView

import kotlinx.android.synthetic.main.activity_auth_result.*

class AuthResultActivity : BaseActivity(), AuthView, MineView {

    // Only forwarded to AuthActivity when the modify button is pressed; this screen never branches
    // on it.
    private var type: Int = 0
    private var pageIndex: Int = 0 //从哪一页进入认证(0.用户认证页面 其他.车辆认证页面)
    // Used both in the result request and in the modify extras. It stays 0 when no bundle or no
    // carId extra is passed.
    private var carId: Long? = 0

    private var mHelper: AuthHelper? = null
    private var mineHelper: MineHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_result
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = getString(R.string.auth_result)

        val bundle = intent.extras
        if (bundle != null) {
            type = bundle.getInt("type", 0)
            pageIndex = bundle.getInt("pageIndex", 0)
            carId = bundle.getLong("carId", 0)
        }

        // The activity is its own click listener, so onClick dispatches on the view id.
        btn_modify.setOnClickListener(this)
    }

    override fun takePic() {

    }

    override fun initData() {
        mHelper = AuthHelper(this, this)
        mineHelper = MineHelper(this, this)

        // The request pairs UserConstant.USER_ID with carId, which may be 0 when the user step
        // opened this screen.
        mHelper?.getAuthResult(UserCarRequest(UserConstant.USER_ID, carId))
        mineHelper?.getServiceMobile(Any())
    }

    override fun selectPic() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_modify -> {
                val bundle = Bundle()
                bundle.putInt("type", type)
                bundle.putInt("pageIndex", pageIndex)
                // carId is never null here, because it starts at 0 and is only assigned from
                // getLong.
                bundle.putLong("carId", carId!!)
                // AuthActivity opens on the user or car step according to pageIndex, so the user
                // goes back to the form that gave this result.
                startActivity(AuthActivity::class.java, bundle)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onServiceMobile(t: ServiceMobile?, msg: String) {
        super.onServiceMobile(t, msg)
        // If t is null, the safe call yields null, and string interpolation prints the word null
        // at the end of the text.
        tv_auth_remainder.text = "智车链将于3个工作日内完成您的资质审核,请耐心等待。如需协助,请联系: ${t?.serviceMobile}"
    }

    @SuppressLint("SetTextI18n")
    override fun onAuthResultSuccess(t: SearchAuthBean?, msg: String) {
        super.onAuthResultSuccess(t, msg)
        // A null result leaves every view as it was inflated.
        if (t == null) {
            return
        }
        // pageIndex 0 reads the user status and remark; any other value, for example 1, reads the
        // car status and remark.
        if (pageIndex == 0) {
            // -100 shows the failure icon, the modify button and the remark. 100 shows the success
            // icon and the waiting reminder. Any other status matches neither branch and changes
            // no visibility.
            when (t.userAuthStatus) {
            //认证失败
                -100 -> {
                    iv_auth_status.setImageResource(R.mipmap.certification_icon_failure)
                    iv_auth_status.visibility = View.VISIBLE
                    btn_modify.visibility = View.VISIBLE
                    tv_auth_remainder.visibility = View.GONE
                    tv_auth_remark.visibility = View.VISIBLE
                    tv_auth_status.text = getString(R.string.auth_failed)
                }
            //认证成功
                100 -> {
                    iv_auth_status.setImageResource(R.mipmap.certification_icon_success)
                    iv_auth_status.visibility = View.VISIBLE
                    btn_modify.visibility = View.GONE
                    tv_auth_remainder.visibility = View.VISIBLE
                    tv_auth_remark.visibility = View.GONE
                    tv_auth_status.text = getString(R.string.auth_progress)
                }
            }
            // The remark is set whatever the status, but only the -100 branch makes it visible.
            tv_auth_remark.text = "问题反馈：${t.userAuthRemark}"
        } else {
            // Same mapping as the user branch, driven by carAuthStatus.
            when (t.carAuthStatus) {
            //认证失败
                -100 -> {
                    iv_auth_status.setImageResource(R.mipmap.certification_icon_failure)
                    iv_auth_status.visibility = View.VISIBLE
                    btn_modify.visibility = View.VISIBLE
                    tv_auth_remainder.visibility = View.GONE
                    tv_auth_remark.visibility = View.VISIBLE
                    tv_auth_status.text = getString(R.string.auth_failed)
                }
            //认证成功
                100 -> {
                    iv_auth_status.setImageResource(R.mipmap.certification_icon_success)
                    iv_auth_status.visibility = View.VISIBLE
                    btn_modify.visibility = View.GONE
                    tv_auth_remainder.visibility = View.VISIBLE
                    tv_auth_remark.visibility = View.GONE
                    tv_auth_status.text = getString(R.string.auth_progress)
                }
            }
            tv_auth_remark.text = "问题反馈：${t.carAuthRemark}"
        }
    }

    override fun onDestroy() {
        mHelper?.onDestory()
        super.onDestroy()
    }
}
