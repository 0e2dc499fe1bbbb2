/*
 * Handles withdrawing wallet balance to an Alipay account. onResume fetches the wallet through
 * MyWalletHelper, and applySuccess(MyWalletDto) caches the balance and Alipay details and fills
 * the account row. The withdraw button sends a CashOutRequest through CashOutHelper. A success
 * opens a payment-password dialog, and the finished password is MD5-hashed and sent with the same
 * amount in a checkWord call, after which applyCheckSuccess opens the apply screen. The amount
 * field is shared state: it is read when the request is built, when the dialog shows the amount,
 * and when the check is sent, so all three see whatever text it holds at that moment.
 */
package com.md.smartcarchain.view.activity.mine

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.example.muheda.idas.GeneralDlg
import com.lzj.pass.dialog.PayPassDialog
import com.lzj.pass.dialog.PayPassView
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.CashOutDto
import com.md.smartcarchain.common.network.model.MyWalletDto
import com.md.smartcarchain.common.network.request.CashOutRequest
import com.md.smartcarchain.common.network.request.CheckWordRequest
import com.md.smartcarchain.common.network.request.MyWalletRequest
import com.md.smartcarchain.common.utils.other.CashierInputFilter
import com.md.smartcarchain.common.utils.other.MD5Util
import com.md.smartcarchain.common.utils.other.StringUtils
import com.md.smartcarchain.presenter.CashOutHelper
import com.md.smartcarchain.presenter.MyWalletHelper
import com.md.smartcarchain.presenter.viewinter.CashOutView
import com.md.smartcarchain.presenter.viewinter.MyWalletView
import kotlinx.android.synthetic.main.activity_mine_cash_out.*

import java.math.BigDecimal
import java.text.DecimalFormat

class MineCashOutActivity : BaseActivity(), CashOutView, MyWalletView {

    override fun getLayoutId(): Int = R.layout.activity_mine_cash_out

    /**
     * Built once in initView and shown only for error 604; its positive button opens
     * SeetingPhoneActivity.
     */
    var crashOutDialog: GeneralDlg? = null
    var walletHelper: MyWalletHelper? = null
    var cashHelper: CashOutHelper? = null
    /**
     * These three are filled only by the wallet response. tv_all_money copies the balance into the
     * amount field, and alipayTrueName decides which account screen opens.
     */
    var totalSurplusMoney: String? = null
    var alipayTrueName: String? = null
    var alipayAccount: String? = null

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "提现"
        tv_add_zhifubao.setOnClickListener(this)
        btn_crash_out.setOnClickListener(this)
        tv_all_money.setOnClickListener(this)
        iv_clear_money.setOnClickListener(this)
        et_cash_money.filters = arrayOf(CashierInputFilter())
        crashOutDialog = GeneralDlg.Builder().hideTitle()
            .setMessage("首次使用，请前往设置安全密码用于安全验证")
            .setNegativeButton("取消")
            .setPositiveButton("前往设置", object : View.OnClickListener {
                override fun onClick(view: View?) {
                    startActivity(SeetingPhoneActivity::class.java)
                }
            })
            .create()
        et_cash_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // The clear icon is visible only while the field has text; clearing through
                // iv_clear_money fires this watcher too, so the icon hides itself.
                if (s.toString().length == 0) {
                    iv_clear_money.visibility = View.GONE
                } else {
                    iv_clear_money.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initData() {
        walletHelper = MyWalletHelper(this, this)
        cashHelper = CashOutHelper(this, this)

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_crash_out -> {
                // Only emptiness is checked here; any non-empty text goes straight to the
                // BigDecimal constructor, e.g. "12.5" becomes 12.5.
                if (TextUtils.isEmpty(et_cash_money.text.toString())) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show()
                    return
                }

                // A success reply arrives in applySuccess(CashOutDto), which opens the password
                // dialog; an error code arrives in applyFailed.
                cashHelper?.getCashOut(
                    CashOutRequest(
                        UserConstant.USER_ID,
                        UserConstant.STORE_ID!!.toLong(),
                        BigDecimal(et_cash_money.text.toString())
                    )
                )

            }
            R.id.tv_add_zhifubao -> {
                // Before the first wallet reply, or when the name is empty, the add-account screen
                // opens; otherwise the change-account screen does.
                if (TextUtils.isEmpty(alipayTrueName)) {
                    startActivity(CollectAccountActivity::class.java)
                } else {
                    startActivity(ReduceAlipayActivity::class.java)
                }

            }
            R.id.iv_clear_money -> et_cash_money.setText("")
            R.id.tv_all_money -> et_cash_money.setText(totalSurplusMoney)
        }
    }

    private fun payDialog() {
        val dialog = PayPassDialog(this)
        // The dialog shows the amount text as it is at the moment the cash-out request succeeds.
        dialog.getPayViewPass().setPayMoney(et_cash_money.text.toString())
        //setPayClickListener监听
        dialog.getPayViewPass().setPayClickListener(object : PayPassView.OnPayClickListener {
            override fun onPassFinish(passContent: String) {
                // The raw password is never put in the request, only its MD5 hash, together with
                // the same user, store and amount fields as the CashOutRequest.
                cashHelper?.checkWord(
                    CheckWordRequest(
                        UserConstant.USER_ID,
                        UserConstant.STORE_ID!!.toLong(),
                        BigDecimal(et_cash_money.text.toString()),
                        MD5Util.getMd5Data(passContent)
                    )
                )

            }

            // Only close and forget dismiss the dialog; finishing the password leaves it open
            // while the check runs.
            override fun onPayClose() {
                dialog.dismiss()
            }

            override fun onPayForget() {
                dialog.dismiss()
                startActivity(SeetingPhoneActivity::class.java)
            }
        })


    }

    val df = DecimalFormat("######0.00")

    override fun applySuccess(t: CashOutDto?) {
        payDialog()
    }

    /**
     * Only 603 (no Alipay account bound, per the toast) and 604 (no security password yet) give
     * feedback here; other codes are ignored.
     */
    override fun applyFailed(errorCode: Int) {
        when (errorCode) {
            603 -> {
                Toast.makeText(this, "您尚未绑定支付宝账号，请先绑定后再进行提现操作", Toast.LENGTH_SHORT).show()
            }
            604 -> {
                crashOutDialog?.showDialog(this)
            }
        }
    }

    override fun applyCheckSuccess(t: Any?) {
        // Reached only after the hashed password check succeeds.
        startActivity(CrashOutApplyActivity::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the balance and account row refresh after returning from the
        // account or password screens.
        walletHelper?.getMyWallet(MyWalletRequest(UserConstant.USER_ID))
    }

    override fun applySuccess(t: MyWalletDto?) {
        totalSurplusMoney = t?.totalSurplusMoney
        alipayTrueName = t?.alipayTrueName
        alipayAccount = t?.alipayAccount
        // With a null DTO or balance, the concatenation shows the text "null".
        tv_wallet_suprice.text = "可用余额" + t?.totalSurplusMoney + "元"
        // With no name the row shows a placeholder, hides the account and the button offers
        // adding; with one, name and account are masked through StringUtils and the button offers
        // changing.
        if (TextUtils.isEmpty(t?.alipayTrueName)) {
            tv_pay_name.text = "支付宝账号"
            tv_pay_Account.visibility = View.GONE
            tv_add_zhifubao.text = "添加"
        } else {
            tv_pay_name.text = StringUtils.addHideName(t?.alipayTrueName)
            tv_pay_Account.text = StringUtils.addHideString(t?.alipayAccount).toString()
            tv_pay_Account.visibility = View.VISIBLE
            tv_add_zhifubao.text = "更改"

        }

    }
}
