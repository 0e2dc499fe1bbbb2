/*
 * Saves one edited profile field by sending the whole profile to MineHelper.updateUserInfo with
 * only that field replaced. initView reads the field's texts and the current profile from the
 * intent, and initData creates the helper. The save button builds the request, and the screen
 * closes when the helper reports onUserUpdateSuccess.
 */
package com.md.smartcarchain.view.activity.mine

import android.view.View

import com.dashen.utils.ToastUtils
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.UserInfoBean
import com.md.smartcarchain.common.network.request.UserInfoUpdateRequest
import com.md.smartcarchain.presenter.MineHelper
import com.md.smartcarchain.presenter.viewinter.MineView
import kotlinx.android.synthetic.main.activity_mine_info_update.*

/**
 * Edits one text field of the profile: extras title, hint, value (the current one), tag
 * ("nickname" or "contactMobile") and userInfo (the profile, whose other fields go along
 * unchanged). A saved change makes MineHelper post tag 251, which refreshes the profile screen.
 */
class MineInfoUpdateActivity : BaseActivity(), MineView {
    // Null until initData runs; a save tapped before that sends nothing.
    private var mHelper: MineHelper? = null
    private var tag: String? = null
    private var userInfo: UserInfoBean? = null

    override fun getLayoutId(): Int = R.layout.activity_mine_info_update

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = intent.getStringExtra("title")
        et_update_value.hint = intent.getStringExtra("hint")
        et_update_value.setText(intent.getStringExtra("value"))
        // Any tag other than the two recognised ones leaves every field as received, so saving
        // resends the profile unchanged.
        tag = intent.getStringExtra("tag")
        // Null if the extra is missing; every unedited field in the request is then null.
        userInfo = intent.getParcelableExtra("userInfo")
        btn_update_save.setOnClickListener(this)
    }

    override fun initData() {
        mHelper = MineHelper(this, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_update_save) {
            // Trimmed, so a value of only spaces counts as empty and the hint text is toasted
            // instead.
            val value = et_update_value.text.toString().trim()
            if (value.isEmpty()) {
                ToastUtils.showToast(this, et_update_value.hint.toString())
                return
            }
            // Read once into a local so every field below comes from the same object.
            val info = userInfo
            mHelper?.updateUserInfo(
                UserInfoUpdateRequest(
                    UserConstant.USER_ID,
                    info?.avatar,
                    if (tag == "nickname") value else info?.nickName,
                    info?.gender,
                    info?.birthdateText,
                    if (tag == "contactMobile") value else info?.contactMobile
                )
            )
        }
    }

    // Only closes the screen; msg is not shown here.
    override fun onUserUpdateSuccess(msg: String) {
        finish()
    }

    override fun onDestroy() {
        // The helper is released before super.onDestroy.
        mHelper?.onDestory()
        super.onDestroy()
    }
}
