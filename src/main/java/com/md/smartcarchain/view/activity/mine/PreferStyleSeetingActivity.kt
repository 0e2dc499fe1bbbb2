/*
 * Lets a store set up or edit one discount rule. initData reads the store, rule type, optional
 * rule id and any existing amounts from the launching intent, and relabels the form to match the
 * type. The add button runs the checks in onClick, and doreduce rejects an empty or "0" reduction.
 * onClick may then ask for confirmation through the shared dialog builder. doSeetPrefer sends an
 * add request, or an edit request when an id was passed, and PreferStyleHelper reports back
 * through result.
 */
package com.md.smartcarchain.view.activity.mine

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.example.muheda.idas.GeneralDlg
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.request.EditPreferStyleRequest
import com.md.smartcarchain.common.network.request.ShopPreferStyleRequest
import com.md.smartcarchain.presenter.PreferStyleHelper
import com.md.smartcarchain.presenter.viewinter.PreferStyleView
import kotlinx.android.synthetic.main.activity_prefer_style_seeting.*

class PreferStyleSeetingActivity : BaseActivity(), PreferStyleView {


    // Created in initData with this activity passed for both arguments; request calls use ?. on
    // it, so nothing is sent while it is null.
    var preferStyleHelper: PreferStyleHelper? = null

    var connectingDialog: GeneralDlg? = null
    var messageDialog :GeneralDlg?=null
    // Single builder reused for every prompt in onClick and doreduce; each use sets the message
    // and buttons on it and then calls create.
    var build: GeneralDlg.Builder = GeneralDlg.Builder()
    var storeId: String? = null
    var discountType: String? = null
    // A non-null id puts the screen in edit mode: initData prefills the form, and doSeetPrefer
    // sends an edit request carrying this id instead of an add request.
    var id: String? = null
    var consumeMoney: String? = null
    var discountMoney: String? = null

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "优惠方式设置"
        btn_prefer_add.setOnClickListener(this)

        connectingDialog = GeneralDlg.Builder().hideTitle()
            .hideNegativeButton().setMessage("请设置减免金额（不得为0）")
            .setPositiveButton("我知道了")
            .create()

        messageDialog = GeneralDlg.Builder().hideTitle()
            .setMessage("您设置的减免⾦额已超过消费⾦额的50%，是否确认如此设置")
            .setPositiveButton("确认", View.OnClickListener {
                if (id!=null){
                    preferStyleHelper?.editPreferStyle(
                        EditPreferStyleRequest(
                            storeId!!.toLong(), id!!.toLong(),
                            discountType!!.toInt(), tv_prefer_money.text.toString().toInt(), et_prefer_reduce.text.toString().toInt()
                        )
                    )
                }else {
                    preferStyleHelper?.addPreferStyle(
                        ShopPreferStyleRequest(
                            storeId!!.toLong(),
                            discountType!!.toInt(), tv_prefer_money.text.toString().toInt(), et_prefer_reduce.text.toString().toInt()
                        )
                    )
                }
            }).setNegativeButton("取消")
            .create()
        // The title is hidden once here on the shared builder, not per prompt; onClick and
        // doreduce never set a title themselves.
        build.hideTitle()
    }

    override fun initData() {
        preferStyleHelper = PreferStyleHelper(this, this)
        // All five values arrive as strings and are parsed only when a request is built; storeId
        // and discountType are force-unwrapped there, so the launching intent must supply them.
        storeId = intent.extras?.getString("storeId")
        discountType = intent.extras?.getString("discountType")
        id = intent.extras?.getString("id")
        consumeMoney = intent.extras?.getString("consumeMoney")
        discountMoney = intent.extras?.getString("discountMoney")
        if (id != null) {
            tv_prefer_money.setText(consumeMoney)
            et_prefer_reduce.setText(discountMoney)
        }

        // A type other than "1", "2" or "3" keeps the layout's default labels, and onClick then
        // sends nothing for a non-empty spend amount because its else branch returns.
        when (discountType) {
            "1" -> {
                tv_prefer_style.text = "满减"
                tv_prefer_rule1.text = "消费满"
                tv_prefer_rule2.text = "可减免"
                et_prefer_reduce.hint = "请输入金额"
                tv_prefer_unit.text = "元"
                tv_rule1.text = "1、消费金额小于10万元。"
                tv_rule2.text = "2、当消费金额为0元时，视为消费任意金额均可享受优惠。"
                tv_rule3.text = "3、减免金额建议不超过消费金额的50%。"
            }
            "3" -> {
                tv_prefer_style.text = "每满减"
                tv_prefer_rule1.text = "消费每满"
                tv_prefer_rule2.text = "可减免"
                et_prefer_reduce.hint = "请输入金额"
                tv_prefer_unit.text = "元"
                tv_rule1.text = "1、消费金额小于10万元。"
                tv_rule2.text = "2、消费金额不得为0元。"
                tv_rule3.text = "3、减免金额建议不超过消费金额的50%。"
            }
            "2" -> {
                tv_prefer_style.text = "折扣"
                tv_prefer_rule1.text = "消费满"
                tv_prefer_rule2.text = "可享受折扣"
                // Type "2" is a percentage: the reduction field holds a percent, which onClick
                // compares against a fixed 50 rather than against the spend amount.
                et_prefer_reduce.hint = "请输入百分比"
                tv_prefer_unit.text = "%"
                tv_rule1.text = "1、消费金额小于10万元。"
                tv_rule2.text = "2、当消费金额为0元时，视为消费任意金额均可享受优惠。"
                tv_rule3.text = "3、折扣比例建议不超过50%。"
            }
        }
    }

    // The helper calls this back after a request. The message argument is ignored, a fixed success
    // toast is shown and the activity finishes.
    override fun result(message: String?) {
        Toast.makeText(this@PreferStyleSeetingActivity, "成功", Toast.LENGTH_SHORT).show()
        finish()
    }
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_prefer_add -> {
                // An empty or exactly "0" spend amount means the rule applies to any spend. Types
                // "1" and "2" ask for confirmation and call doSeetPrefer on confirm, while type
                // "3" only shows a notice. The reduction is not validated on this path until
                // doSeetPrefer runs.
                if (tv_prefer_money.text.toString().isNullOrEmpty() || tv_prefer_money.text.toString()=="0"){
                    //未输入消费金额
                    when(discountType){
                        "1"->build.setMessage("您设置的优惠方式为消费任意金额均可享受减免，是否确认如此设置?").setPositiveButton("确认",View.OnClickListener { doSeetPrefer() }).setNegativeButton("取消")
                        "2"->build.setMessage("您设置的优惠方式为消费任意金额均可享受减免，是否确认如此设置?").setPositiveButton("确认",View.OnClickListener { doSeetPrefer() }).setNegativeButton("取消")
                        "3"->build.setMessage("消费金额不得为0元，请修改后重试").hideNegativeButton().setPositiveButton("我知道了")
                    }
                    build.create().showDialog(this@PreferStyleSeetingActivity)
                    return
                }else {

                    // doreduce shows its own notice on failure, so returning here is enough.
                    if (!doreduce()) return
                    // Ask for confirmation when the reduction exceeds 50%
                    when (discountType) {
                        "1" -> if (et_prefer_reduce.text.toString().toInt() > 0.5 * (tv_prefer_money.text.toString().toInt())) {
                            build.setMessage("您设置的减免金额已超过消费金额的50%，是否确认如此设置?").setPositiveButton("确认", View.OnClickListener { doSeetPrefer() }).setNegativeButton("取消")
                            build.create().showDialog(this@PreferStyleSeetingActivity)
                            return
                        }
                        "2" -> if (et_prefer_reduce.text.toString().toInt() > 50) {
                            build.setMessage("您设置的折扣比例已超过50%，是否确认如此设置?").setPositiveButton("确认", View.OnClickListener { doSeetPrefer() }).setNegativeButton("取消")
                            build.create().showDialog(this@PreferStyleSeetingActivity)
                            return
                        }
                        "3" -> if (et_prefer_reduce.text.toString().toInt() > 0.5 * (tv_prefer_money.text.toString().toInt())) {
                            build.setMessage("您设置的减免金额已超过消费金额的50%，是否确认如此设置?").setPositiveButton("确认", View.OnClickListener { doSeetPrefer() }).setNegativeButton("取消")
                            build.create().showDialog(this@PreferStyleSeetingActivity)
                            return
                        }
                        else -> return
                    }
                    // Reached only for types "1" to "3" when the reduction is within the 50 bound.
                    doSeetPrefer()
                }
            }
        }
    }

    // Called from onClick and from the confirm buttons of the prompts. It re-runs doreduce because
    // the any-spend path in onClick skips that check. An empty spend amount is sent as 0, and
    // toInt throws on text that is not an integer.
    fun doSeetPrefer() {
        if (!doreduce()) return
        var selectPrefer  = if (TextUtils.isEmpty(tv_prefer_money.text.toString())) 0 else tv_prefer_money.text.toString().toInt()

        if (id != null) {
            preferStyleHelper?.editPreferStyle(
                EditPreferStyleRequest(
                    storeId!!.toLong(), id!!.toLong(),
                    discountType!!.toInt(), selectPrefer, et_prefer_reduce.text.toString().toInt()
                )
            )
        } else {
            preferStyleHelper?.addPreferStyle(
                ShopPreferStyleRequest(
                    storeId!!.toLong(), discountType!!.toInt(), selectPrefer, et_prefer_reduce.text.toString().toInt()
                )
            )
        }
    }

    // Returns true only when the reduction text is non-empty and not exactly "0". Otherwise it
    // shows a type-specific notice through the shared builder and returns false, so callers simply
    // return. For a type outside "1" to "3", the builder keeps whatever message it last held.
    fun doreduce(): Boolean {
        if (et_prefer_reduce.text.toString().isNullOrEmpty() || et_prefer_reduce.text.toString() == "0") {
            when (discountType) {
                "1" -> build.setMessage("请设置减免金额(不得为0)").hideNegativeButton().setPositiveButton("我知道了") {}
                "3" -> build.setMessage("请设置减免金额(不得为0)").hideNegativeButton().setPositiveButton("我知道了") {}
                "2" -> build.setMessage("请设置折扣比例(不得为0)").hideNegativeButton().setPositiveButton("我知道了") {}
            }
            build.create().showDialog(this@PreferStyleSeetingActivity)
            return false

        }else {
            return true

        }
    }

    // Layout whose synthetic view properties, such as tv_prefer_money and et_prefer_reduce, this
    // class reads and writes.
    override fun getLayoutId(): Int {
        return R.layout.activity_prefer_style_seeting

    }

}
