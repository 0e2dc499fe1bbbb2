/*
 * Collects free-text feedback and passes it to a MineHelper for submission, then closes itself
 * when the MineView success callback fires. initView wires the back arrow and send button to this
 * activity's onClick, and initData creates the helper with this activity as both context and view.
 * onClick checks the text before building a FeedbackRequest with the current UserConstant.USER_ID,
 * and onDestroy passes teardown on to the helper.
 */
package com.md.smartcarchain.view.activity.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.dashen.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.FeedbackRequest
import com.md.smartcarchain.presenter.MineHelper
import com.md.smartcarchain.presenter.viewinter.MineView

class SuggestionActivity : BaseActivity(), MineView {

    /**
     * Null until initData assigns it, and every use goes through ?., so a send before then submits
     * nothing.
     */
    private var mHelper: MineHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_suggestion
    }

    override fun initView() {
        setStatusBarBgFull()
        this.findViewById<TextView>(R.id.tv_head_title).text = getString(R.string.mine_feedback)
        this.findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE

        this.findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)
        this.findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        this.findViewById<EditText>(R.id.et_suggestion_feedback).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initData() {
        mHelper = MineHelper(this, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> this.onBackPressed()

            R.id.btn_send -> {
                // The trim predicate drops leading and trailing characters at or below a space, so
                // "  ok \n" becomes "ok" and whitespace-only input counts as empty.
                val value = findViewById<EditText>(R.id.et_suggestion_feedback).text.toString().trim { it <= ' ' }
                if (value.isEmpty()) {
                    ToastUtils.showToast(App.context, this.getString(R.string.feedback_not_empty))
                } else {
                    mHelper?.feedbackSubmit(FeedbackRequest(UserConstant.USER_ID, value))
                }
            }
        }
    }

    /**
     * Runs the base MineView handling first, then finishes this activity.
     */
    override fun onFeedbackSuccess() {
        super.onFeedbackSuccess()
        this.finish()
    }

    override fun onDestroy() {
        mHelper?.onDestory()
        super.onDestroy()
    }
}
