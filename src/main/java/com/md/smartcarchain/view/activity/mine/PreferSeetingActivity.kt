/*
 * Lists a store's discount rules and lets the user add, edit or delete them, with a limit of five
 * per store. initData sets up the adapter, reads storeId from the launching intent and creates the
 * helper. onResume then asks the helper for the list, which comes back through preferListData and
 * updates the adapter, the empty-state panel and preferNum. Adding opens a picker of three
 * discount types, and both adding and editing hand off to PreferStyleSeetingActivity with the
 * store id and type in a bundle. Deleting goes through the helper, and deleteSuccess reloads the
 * list.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.ShopPreferSeetingDto
import com.md.smartcarchain.common.network.model.ShopStyleData
import com.md.smartcarchain.common.network.request.ShopPreferDeleteRequest
import com.md.smartcarchain.common.network.request.ShopPreferSeetingRequest
import com.md.smartcarchain.presenter.PreferSeetingHelper
import com.md.smartcarchain.presenter.viewinter.PreferSeetingView
import com.md.smartcarchain.view.adapter.mine.ChoiseListAdapter
import com.md.smartcarchain.view.adapter.mine.MinePreferAdapter
import com.md.smartcarchain.view.ui.dialog.choiselist.ChoiseData
import com.md.smartcarchain.view.ui.dialog.choiselist.ChoiseListDlg

class PreferSeetingActivity : BaseActivity(), PreferSeetingView {

    override fun getLayoutId(): Int = R.layout.activity_prefer_seeting

    var mAdapter: MinePreferAdapter? = null
    var preferHelper: PreferSeetingHelper? = null
    var storeId: String? = null
    /**
     * Count of rules from the last list load; the add button checks it against the limit of five,
     * so it stays 0 until the first response arrives.
     */
    var preferNum: Int = 0
    var choseDlg: ChoiseListDlg? = null
    /**
     * Picker options filled once in initData; the chosen entry's id is what onClick passes on as
     * discountType.
     */
    var preferStyle: MutableList<ChoiseData> = ArrayList()

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "优惠设置"
        findViewById<Button>(R.id.btn_add_preferstyle).setOnClickListener(this)
        // Both pull directions are switched off, so the refresh layout only hosts the list.
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh1).setEnableRefresh(false)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh1).setEnableLoadmore(false)
    }

    override fun initData() {
        mAdapter = MinePreferAdapter(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rlv_prefer).layoutManager = manager
        findViewById<RecyclerView>(R.id.rlv_prefer).adapter = mAdapter
        // storeId stays nullable here, but onResume and deleteSuccess convert it with !! and
        // toLong, so the activity needs a numeric "storeId" extra.
        storeId = intent.extras?.getString("storeId")
        preferHelper = PreferSeetingHelper(this, this)

        preferStyle.add(ShopStyleData("满减","1"))
        preferStyle.add(ShopStyleData("折扣","2"))
        preferStyle.add(ShopStyleData("每满减","3"))

        mAdapter?.preferDisposeListener = object : MinePreferAdapter.PreferDisposeListener{
            override fun disposeDelete(t: ShopPreferSeetingDto, position: Int) {
                // Delete takes the store from UserConstant.STORE_ID rather than the storeId extra
                // and converts the row's string fields with toLong and toInt, so a non-numeric
                // field throws here; the list itself is only refreshed later, in deleteSuccess.
                preferHelper?.deletePrefer(ShopPreferDeleteRequest(UserConstant.STORE_ID!!.toLong(),t.id.toLong(),
                    t.discountType.toInt(),t.consumeMoney.toInt(),t.discountMoney.toInt()))
            }

            override fun disposeEdit(t: ShopPreferSeetingDto, position: Int) {
                // Edit passes the row's id and current amounts along, whereas the add path passes
                // only storeId and discountType.
                val bundle = Bundle()
                bundle.putString("storeId",storeId)
                bundle.putString("discountType",t.discountType)
                bundle.putString("id",t.id)
                bundle.putString("consumeMoney",t.consumeMoney)
                bundle.putString("discountMoney",t.discountMoney)
                startActivity(PreferStyleSeetingActivity::class.java,bundle)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume rather than initData means the list is fetched again on return from
        // PreferStyleSeetingActivity after an add or edit.
        preferHelper?.getPrefer(ShopPreferSeetingRequest(storeId!!.toLong()))
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.btn_add_preferstyle ->{
                // With five rules loaded, preferNum is 5 and the picker never opens.
                if(preferNum >= 5){
                    Toast.makeText(this,"每个商家最多可设置五个优惠方式",Toast.LENGTH_SHORT).show()
                    return
                }
                choseDlg = ChoiseListDlg(preferStyle,"请选择要添加的优惠类型",object :ChoiseListAdapter.ChoiseResult{
                    override fun choise(choiseData: ChoiseData) {
                        Log.d("--choise--",choiseData.name + "--->" + choiseData.id)
                        val bundle = Bundle()
                        bundle.putString("storeId",storeId)
                        bundle.putString("discountType",choiseData.id)
                        startActivity(PreferStyleSeetingActivity::class.java,bundle)
                        // The picker is dismissed after the next screen is started; choseDlg is
                        // kept in a field so this callback can reach it.
                        choseDlg?.dismiss()
                    }
                })
                choseDlg?.showDialog(this)

            }
            else ->{}
        }
    }

    override fun preferListData(list: ArrayList<ShopPreferSeetingDto>?) {
        // A null list leaves preferNum, the empty panel and the adapter as they were.
        list?.let {
            preferNum = it.size
            if(preferNum == 0){
                findViewById<LinearLayout>(R.id.ll_prefer_empty).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ll_prefer_empty).visibility = View.GONE
            }
            mAdapter?.setData(it)

        }
    }

    /**
     * The list is fetched again instead of removing the row locally, so preferNum and the empty
     * panel follow the server's list.
     */
    override fun deleteSuccess(t: Any?) {
        preferHelper?.getPrefer(ShopPreferSeetingRequest(storeId!!.toLong()))
    }
}
