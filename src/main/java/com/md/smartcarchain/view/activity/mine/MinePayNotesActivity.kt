/*
 * Shows the current user's payment records in a paged list with pull-to-refresh and load-more.
 * Each of the refresh listener, onResume and load-more asks PayNotesHelper for one page of
 * pageSize items, built from pageNo and UserConstant.USER_ID. The reply comes back through
 * applySuccess, which uses pageNo to decide whether to replace or extend listPayNotesDto before
 * handing it to the adapter.
 */
package com.md.smartcarchain.view.activity.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.PayNotesDto
import com.md.smartcarchain.common.network.request.PayNotesListRequest
import com.md.smartcarchain.presenter.PayNotesHelper
import com.md.smartcarchain.presenter.viewinter.PayNotesView
import com.md.smartcarchain.view.adapter.mine.MinePayNotesAdapter
import kotlinx.android.synthetic.main.activity_mine_pay_notes.*

/**
 * @Describe : 付款笔记
 */
class MinePayNotesActivity : BaseActivity(), PayNotesView {

    private var mPayNotesHelper: PayNotesHelper? = null

    // A page number of 1 means a fresh load, and any higher value means an appended page;
    // applySuccess reads this to choose between the two.
    var pageNo:Int = 1
    var pageSize:Int = 10

    private var payNotesList: MutableList<PayNotesDto> = ArrayList()


    private var mAdapter: MinePayNotesAdapter? = null

    var listPayNotesDto: MutableList<PayNotesDto>? = null

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "付款记录"

        //刷新相关初始化
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation  = LinearLayoutManager.VERTICAL
        rv_list.layoutManager = layoutManager
        trl_refresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Resetting to 1 makes the reply replace the whole list rather than append to it.
                pageNo = 1
                mPayNotesHelper?.getPayNotes(PayNotesListRequest(pageNo, pageSize, UserConstant.USER_ID))
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The counter is advanced before the request. For example, after page 1 holds 10
                // items, load-more requests page 2, and its rows are added after those 10.
                pageNo++
                mPayNotesHelper?.getPayNotes(PayNotesListRequest(pageNo, pageSize, UserConstant.USER_ID))

            }
        })

    }


    override fun getLayoutId(): Int = R.layout.activity_mine_pay_notes

    override fun initData() {

        listPayNotesDto = ArrayList()

        // mPayNotesHelper stays null until this line runs. Until then, the safe calls in the
        // refresh listeners and onResume send no request.
        mPayNotesHelper = PayNotesHelper(this,this)

        mAdapter = MinePayNotesAdapter(this)
        rv_list.adapter = mAdapter

    }

    override fun applySuccess(t: List<PayNotesDto>?) {


        // Both loading indicators are stopped on every reply, including a null one, so neither
        // spinner is left running.
        trl_refresh.finishLoadmore()
        trl_refresh.finishRefreshing()

        if (t != null) {

            if (pageNo == 1) {

                // The first page becomes the list itself. Later pages are added to this same
                // object, and the empty view is only updated here.
                listPayNotesDto = t as MutableList<PayNotesDto>
                if (listPayNotesDto!!.size == 0) {
                    ll_payNotes_empty.visibility = View.VISIBLE
                } else {
                    ll_payNotes_empty.visibility = View.GONE
                }


            } else {
                // Appended pages never hide or show the empty view. An empty later page leaves the
                // list unchanged.
                listPayNotesDto?.addAll(t)
            }

            // The adapter is given the whole accumulated list each time, not just the new page.
            mAdapter?.setData(listPayNotesDto!!)

        }
    }


    override fun onResume() {
        super.onResume()

        // This runs on every resume and goes back to page 1, so the reply replaces the list.
        pageNo = 1
        mPayNotesHelper?.getPayNotes(PayNotesListRequest(pageNo, pageSize, UserConstant.USER_ID))

    }



}
