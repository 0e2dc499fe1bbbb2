/*
 * Shows one order's earnings summary and a paged list of its consumption records, ten per request.
 * It supports pull-to-refresh, load-more and an error view that retries when clicked. initData
 * reads orderId and creates CouponHelper, which reports back through getConsumeSuccess or
 * getConsumeError. Refresh sets mPage to 1 and load-more increments it before getData runs. Both
 * callbacks pick the indicator to stop from mPage, so mPage must still hold the requested page.
 */
package com.md.smartcarchain.view.activity.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dashen.utils.ToastUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.ConsumeBean
import com.md.smartcarchain.common.network.model.ConsumeDetailBean
import com.md.smartcarchain.common.network.request.CouponListRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.CouponHelper
import com.md.smartcarchain.presenter.viewinter.ConsumeView
import com.md.smartcarchain.view.adapter.ExpenseAdapter
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView

import kotlinx.android.synthetic.main.activity_mine_coupon.*

class CouponActivity : BaseActivity(), ConsumeView, EmptyErrorClickListener {
    private var mHelper: CouponHelper? = null
    private var mAdapter: ExpenseAdapter? = null
    private var mList: ArrayList<ConsumeDetailBean> = arrayListOf()
    // Read from the "orderId" extra. It defaults to -1 when the extra is absent and is sent to the
    // server unchanged.
    private var orderId: Int = -1
    // The 1-based page number. It also tells the callbacks whether a reply belongs to a refresh
    // (1) or a load-more (above 1).
    private var mPage = 1
    private var mEmptyView: EmptyView? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_coupon
    }

    override fun initView() {
        setStatusBarFull(this, 0, trl_proceeds_list, true)
        setStatusBarBgFull()
        tv_head_title.text = getString(R.string.record)
        mEmptyView = EmptyView()
        // The view is attached to rl_root so the error and normal states can be swapped over the
        // content.
        mEmptyView?.addEmptyView(this, rl_root)
        var mLayoutManager = LinearLayoutManager(this)
        rv_list.layoutManager = mLayoutManager
        initFresh()
    }

    override fun initData() {
        orderId = intent.getIntExtra("orderId", -1)
        mHelper = CouponHelper(this, this)
        mAdapter = ExpenseAdapter(this)
        rv_list.adapter = mAdapter
        getData()
    }

    private fun getData() {
        mHelper?.getConsumeList(CouponListRequest(UserConstant.USER_ID, orderId, mPage, 10))
    }

    // Retries with the current mPage, whatever error type was clicked.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }

    /**
     * 初始化刷新控件
     */
    private fun initFresh() {
        val headerView = HeadRefreshView(this)
        trl_proceeds_list.setHeaderView(headerView)
        val bottomView = BottomRefreshView(this)
        trl_proceeds_list.setBottomView(bottomView)
        trl_proceeds_list.setOverScrollRefreshShow(false)
        trl_proceeds_list.setEnableOverScroll(false)

        trl_proceeds_list.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                mPage = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                mPage++
                getData()
            }
        })
    }

    override fun getConsumeSuccess(bean: ConsumeBean?, msg: String) {
        // bean must be non-null here. The header fields are refilled from each page's reply.
        tv_coupon_value.text = bean!!.surplusProfit
        // Keeps only the text before the first space, so "A B" shows as "A". A value without a
        // space is shown whole.
        val list = bean.orderCreateTime.split(" ")
        if (list.size > 1) {
            tv_order_time.text = "订单时间：" + list[0]
        } else {
            tv_order_time.text = "订单时间：" + bean.orderCreateTime
        }
        tv_order_id.text = "订单编号：" + bean.orderNo
        tv_order_earnings.text = "获得收益：" + bean.obtainProfit + "贝"
        val endStr = bean.expireTime.split(" ")
        if (endStr.size > 1) {
            tv_order_end_time.text = "到期时间：" + endStr[0]
        } else {
            tv_order_end_time.text = "到期时间：" + bean.expireTime
        }

        // Clears any earlier error view before the data is shown.
        mEmptyView!!.resetNormalView()
        if (mPage > 1) {
            trl_proceeds_list?.finishLoadmore()
        } else {
            trl_proceeds_list?.finishRefreshing()
        }
        ll_empty.visibility = View.GONE
        ll_data.visibility = View.VISIBLE
        if (bean.appDiscountConsumeOrderVOList == null || bean.appDiscountConsumeOrderVOList.size == 0) {
            if (mPage == 1) {
                mList.clear()
                mAdapter!!.setData(mList)
            } else {
                // An empty later page steps mPage back, for example from 4 to 3, so the next
                // load-more asks for page 4 again. The server message is shown as a toast.
                mPage -= 1
                ToastUtils.showToast(App.context, msg)
            }
        } else {
            // Later pages are appended, while page 1 replaces the whole list.
            if (mPage > 1) {
                mList.addAll(bean.appDiscountConsumeOrderVOList)
            } else {
                mList.clear()
                mList.addAll(bean.appDiscountConsumeOrderVOList)
            }
            mAdapter!!.setData(mList)
        }
        // The empty layout takes over whenever no rows have been collected, including after a
        // successful first page with no records.
        if (mList.size == 0) {
            ll_data.visibility = View.GONE
            ll_empty.visibility = View.VISIBLE
        }
    }

    override fun getConsumeError(msg: String) {
        mEmptyView?.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR, "", "res:///2131624211", "")
        // mPage is not changed on error, and the indicator to stop is again chosen from it.
        if (mPage > 1) {
            trl_proceeds_list?.finishLoadmore()
        } else {
            trl_proceeds_list?.finishRefreshing()
        }
    }

    override fun onDestroy() {
        // Tells the helper the screen is closing before the base class's onDestroy runs.
        mHelper?.onDestory()
        super.onDestroy()
    }
}
