/*
 * Shows a store's payment-collection records in a vertical list with pull-to-refresh and load-more
 * paging, ten rows per request. initData reads the store id, creates CollectNotesHelper with this
 * activity as its view and requests page pageNo. The refresh listeners reset or advance pageNo and
 * repeat the same request. applySuccess replaces listCollect on page 1, appends on later pages,
 * then gives the whole list to the adapter. pageNo is shared state, so it must still hold the
 * requested page when the reply arrives.
 */
package com.md.smartcarchain.view.activity.mine

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.CollectNotesDto
import com.md.smartcarchain.common.network.model.CollectNotesDtos
import com.md.smartcarchain.common.network.request.CollectNotesRequest
import com.md.smartcarchain.presenter.CollectNotesHelper
import com.md.smartcarchain.presenter.viewinter.CollectNotesView
import com.md.smartcarchain.view.adapter.mine.MineCollectNotesAdapter

import kotlinx.android.synthetic.main.activity_collect_notes.*

class CollectNotesActivity : BaseActivity(), CollectNotesView{


    // Holds the rows gathered across pages. On page 1 it is set to the received list itself
    // instead of having the rows copied into it.
    var listCollect:MutableList<CollectNotesDtos>? = null
    // Read from the "storeId" intent extra. Every request converts it with !!.toInt(), so it must
    // be present and numeric or the call throws.
    var storeId:String? = null
    var collectNotesHelper:CollectNotesHelper? = null
    var pageNo:Int = 1
    private var mAdapter: MineCollectNotesAdapter? = null
    private var payNotesList: MutableList<CollectNotesDto> =arrayListOf()

    override fun getLayoutId() = R.layout.activity_collect_notes

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "收款记录"

        var mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_list.layoutManager = mLayoutManager

        trl_refresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Going back to page 1 makes applySuccess replace the list instead of appending to
                // it.
                pageNo = 1
                collectNotesHelper?.getCollectNotes(CollectNotesRequest(pageNo,10,UserConstant.USER_ID.toInt(),storeId!!.toInt()))
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // pageNo is advanced before the request, for example from 2 to 3, so the reply is
                // appended as the third page.
                pageNo++
                collectNotesHelper?.getCollectNotes(CollectNotesRequest(pageNo,10,UserConstant.USER_ID.toInt(),storeId!!.toInt()))
            }
        })
    }

    override fun initData() {
        listCollect = arrayListOf()
        storeId = intent.extras?.getString("storeId")
        collectNotesHelper = CollectNotesHelper(this,this)
        collectNotesHelper?.getCollectNotes(CollectNotesRequest(pageNo,10,UserConstant.USER_ID.toInt(),storeId!!.toInt()))

        mAdapter =  MineCollectNotesAdapter(this)
        rv_list.adapter = mAdapter
    }

    override fun applySuccess(t: List<CollectNotesDtos>?) {
        // Both indicators are stopped because the reply does not say whether it answers a refresh
        // or a load-more.
        trl_refresh.finishRefreshing()
        trl_refresh.finishLoadmore()
        if (t != null){
            if (pageNo == 1){
                listCollect = t as MutableList<CollectNotesDtos>
                // The empty placeholder is decided only on page 1, so an empty later page leaves
                // it unchanged.
                if (t.size == 0){
                    ll_collect_empty.visibility = View.VISIBLE
                }else{
                    ll_collect_empty.visibility = View.GONE
                }
            }else{
                listCollect?.addAll(t)
            }
            Log.d("--collect--",t.size.toString())
            mAdapter?.setData(listCollect as MutableList<CollectNotesDtos>)

        }
    }


}
