/*
 * A confirmation screen shown after a withdrawal request. Its only action leads back to
 * MineWallectActivity.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.view.View

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity

import kotlinx.android.synthetic.main.activity_crash_out_apply.*

class CrashOutApplyActivity : BaseActivity() {


    override fun initData() {
    }

    override fun getLayoutId() = R.layout.activity_crash_out_apply

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "提现申请成功"

        btn_to_home.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.btn_to_home -> {
                val intent = Intent(this, MineWallectActivity::class.java)
                // CLEAR_TOP together with SINGLE_TOP reuses an existing wallet activity in the
                // task and finishes the activities above it, instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
    }
}
