/*
 * Shows the store's balance history as a paged list of ten records per request. initData creates
 * VacanHelper, asks for page 1 and attaches the adapter. Pull-to-refresh resets pageNo to 1, and
 * load-more raises it before each request. applySuccess handles every result: it ends both refresh
 * animations, replaces the list for page 1 or appends to it otherwise, then gives the whole list
 * to the adapter.
 */
package com.md.smartcarchain.view.activity.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.VacanDto
import com.md.smartcarchain.common.network.model.VacanNotesDto
import com.md.smartcarchain.common.network.request.VacanRequest
import com.md.smartcarchain.presenter.VacanHelper
import com.md.smartcarchain.presenter.viewinter.VancanView
import com.md.smartcarchain.view.adapter.mine.MineVacanNotesAdapter

import kotlinx.android.synthetic.main.activity_vacan.*

import java.util.ArrayList

class VacanActivity : BaseActivity(), VancanView {
    private val payNotesList: List<VacanNotesDto> = ArrayList()
    private var mAdapter: MineVacanNotesAdapter? = null
    var vacanHelper: VacanHelper?=null
    var listVacan: MutableList<VacanDto>?=null
    /**
     * The 1-based number of the page last requested; applySuccess reads it to tell a first page
     * from a later one.
     */
    var pageNo: Int =1
    override fun initView() {
        listVacan = ArrayList()
        setStatusBarBgFull()
        tv_head_title.text = "余额明细"
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_list.layoutManager = layoutManager
        trl_refresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                pageNo = 1
                vacanHelper?.getMyVacan(VacanRequest(UserConstant.STORE_ID!!.toLong(),pageNo,10))
            }
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Incremented before the call, so after page 1 the next load-more asks for page 2.
                pageNo +=1
                vacanHelper?.getMyVacan(VacanRequest(UserConstant.STORE_ID!!.toLong(),pageNo,10))
            }
        })
    }

    override fun initData() {
        vacanHelper = VacanHelper(this,this)
        vacanHelper?.getMyVacan(VacanRequest(UserConstant.STORE_ID!!.toLong(),pageNo,10))
        mAdapter = MineVacanNotesAdapter(this)
        rv_list.adapter = mAdapter
    }

    override fun getLayoutId()= R.layout.activity_vacan

    override fun applySuccess(t: List<VacanDto>?) {
        // Both animations are ended, whichever gesture started the request.
        trl_refresh.finishLoadmore()
        trl_refresh.finishRefreshing()
        // A null result leaves the rows and the empty view as they were.
        if (t!=null){
            if (pageNo == 1){
                // Only the first page decides the empty view; an empty later page keeps the
                // current rows.
                if (t.isEmpty()){
                    ll_vacan_empty.visibility = View.VISIBLE
                }else{
                    ll_vacan_empty.visibility = View.GONE
                }
                // The received list becomes the backing list, and later pages are appended into
                // that same object.
                listVacan = t as MutableList<VacanDto>
            }else{
                listVacan?.addAll(t)
            }
            mAdapter?.setData(listVacan!!)
        }
    }

}
