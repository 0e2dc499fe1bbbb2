/*
 * Shows the current user's wallet balance, asking MyWalletHelper for it on every resume and
 * rendering the result in the applySuccess callback. The isShow flag is shared by that callback
 * and the eye-icon toggle, so a balance that arrives while hidden stays masked as "****". The
 * cached MyWalletDto lets the toggle restore the figure without a new request. The cash-out and
 * detail rows open their own screens.
 */
package com.md.smartcarchain.view.activity.mine

import android.view.View

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.MyWalletDto
import com.md.smartcarchain.common.network.request.MyWalletRequest
import com.md.smartcarchain.presenter.MyWalletHelper
import com.md.smartcarchain.presenter.viewinter.MyWalletView
import kotlinx.android.synthetic.main.activity_mine_wallect.*

class MineWallectActivity : BaseActivity(), MyWalletView {
    override fun applySuccess(t: MyWalletDto?) {
        // A null result is ignored, leaving the previous text and cached dto in place.
        if (t!=null){
            myWalletDto = t
            tv_wallet_money.text = if (isShow) t.totalSurplusMoney else "****"
        }

    }

    var walletHelper: MyWalletHelper? = null
    var myWalletDto: MyWalletDto? = null
    var totalMoney :String?=null
    // Starts true, so the first balance received is shown unmasked.
    var isShow = true

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "我的钱包"
        ll_cash_out.setOnClickListener(this)
        ll_vacan_detil.setOnClickListener(this)
        iv_rsa.setOnClickListener(this)
    }

    override fun initData() {
        // onResume calls this helper through ?., so while it is null no request is made.
        walletHelper = MyWalletHelper(this,this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_wallect
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ll_cash_out ->  {
                startActivity(MineCashOutActivity::class.java)
            }
            R.id.ll_vacan_detil ->{
                startActivity(VacanActivity::class.java)
            }
            R.id.iv_rsa ->{
                // Toggle between hiding and showing the wallet balance
                if (isShow){
                    tv_wallet_money.text = "****"
                    isShow = false
                    iv_rsa.setImageResource(R.mipmap.money_close)
                }else{
                    // Restores from the cached response; if no response has arrived yet, the text
                    // is set to null.
                    tv_wallet_money.text = myWalletDto?.totalSurplusMoney
                    isShow = true
                    iv_rsa.setImageResource(R.mipmap.wallect_open)
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the cash-out or detail screen issues a fresh
        // request.
        walletHelper?.getMyWallet(MyWalletRequest(UserConstant.USER_ID))
    }
}
