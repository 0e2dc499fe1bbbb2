/*
 * Shows a paged, pull-to-refresh list of the user's orders filtered by one status code. The
 * showType passed to newInstance picks the status sent in each OrderListRequest. Refresh resets
 * mPage to 0 and load-more increments it, and then initData asks OrderHelper for that page.
 * Results come back through the OrderView callbacks. These close the matching animation, step
 * mPage back when a later page is empty or fails, and either replace or extend mList. Item button
 * clicks go to OrderHelper, and its success callbacks start the layout's refresh to reload from
 * page 0.
 */
package com.md.smartcarchain.view.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dashen.utils.ToastUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.OrderBean
import com.md.smartcarchain.common.network.model.OrderListBean
import com.md.smartcarchain.common.network.request.OrderListRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType.Type
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.activity.mine.DriveInsureActivity
import com.md.smartcarchain.view.activity.order.OrderDetailActivity
import com.md.smartcarchain.view.adapter.order.OrderListAdapter
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView

class OrderListFragment : BaseFragment(), OrderView, EmptyErrorClickListener {
    /**
     * Zero-based page index. It is changed before a request, and stepped back when a later page is
     * empty or fails, so the next load-more asks for the same page again.
     */
    private var mPage = 0
    /**
     * Orders handed to the adapter: replaced by a page-0 result and appended to on later pages.
     */
    private var mList = ArrayList<OrderBean>()
    /**
     * Status code sent with every request, derived from mShowType in initView.
     */
    private var mOrderStatus = 2000
    /**
     * The 302 default is always overwritten from the showType argument in initView.
     */
    private var mShowType = 302
    private lateinit var mAdapter: OrderListAdapter
    private lateinit var mHelper: OrderHelper
    private lateinit var mEmptyView: EmptyView


    companion object {
        /**
         * Keeps showType in the arguments so initView can read it back, also after the system
         * recreates the fragment.
         */
        fun newInstance(showType: Int): OrderListFragment {
            val fragment = OrderListFragment()
            val args = Bundle()
            args.putInt("showType", showType)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getLayoutView(): Int? {
        return R.layout.fragment_order_list
    }


    override fun initView() {
        mHelper = OrderHelper(context!!, this)
        mHelper.initRxBus()
        // Requires construction through newInstance: with no arguments the !! throws.
        mShowType = arguments?.getInt("showType")!!
        initFresh()
        // For example, showType 304 sends status 100 and 306 sends -100, while 302 or any unlisted
        // value falls to 2000.
        mOrderStatus = when (mShowType) {
            303 -> {
                0
            }
            304 -> {
                100
            }
            305 -> {
                200
            }
            306 -> {
                -100
            }
            else -> {
                2000
            }
        }

        // Attached inside rl_empty_order_root, then switched between normal, no-data and error
        // states by the result callbacks.
        mEmptyView = EmptyView()
        mEmptyView.addEmptyView(getActivity()!!, requireView().findViewById(R.id.rl_empty_order_root))
        mEmptyView.setDefaultPic("res:///2131624212",
                "res:///2131624211",
                "res:///2131624211")


        // The fragment is passed as the listener that receives the onOrder click callbacks below.
        mAdapter = OrderListAdapter(context!!, this)
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = mAdapter
    }

    private fun initFresh() {
        val headView = HeadRefreshView(getActivity()!!)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list).setHeaderView(headView)
        val bottomView = BottomRefreshView(getActivity()!!)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list).setBottomView(bottomView)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list).setOverScrollRefreshShow(false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list).setEnableOverScroll(false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // Pull-down restarts at the first page, and getOrderListSuccess then replaces
                // mList rather than appending.
                mPage = 0
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                // Advances before requesting, and the result callbacks undo this if the page is
                // empty or fails.
                mPage++
                initData()


            }

        })
    }

    override fun initData() {
        // Uses mPage and mOrderStatus as they stand, so callers set mPage first.
        val request = OrderListRequest(UserConstant.USER_ID, mOrderStatus, mPage)
        mHelper.getOrderList(request)
    }

    override fun setOnClickEmptyErrorListener(type: Type) {
        // Retries whatever page mPage currently points to.
        initData()
    }

    override fun getOrderListSuccess(bean: OrderListBean?,msg:String) {

        // mPage still holds the requested page here, which tells which animation to close.
        if (mPage > 0) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list)?.finishLoadmore()
        } else {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list)?.finishRefreshing()
        }

        // An empty page 0 shows the no-data state. A later empty page steps mPage back and toasts
        // the server message, so requesting page 3 with no results leaves mPage at 2 and the next
        // load-more asks for page 3 again.
        if (bean == null || bean.list == null || bean.list.size == 0) {
            if (mPage == 0) {
                mEmptyView.setErrorView(this, getString(R.string.no_data), Type.NO_DATA)
            } else {
                mPage--
                ToastUtils.showToast(App.context,msg)
            }
        } else {
            mEmptyView.resetNormalView()
            if (mPage > 0) {
                mList.addAll(bean.list)
            } else {
                // A page-0 result drops all earlier entries.
                mList = bean.list
            }
            mAdapter.setData(mList)
        }
    }

    override fun getOrderListError(msg: String) {
        // A failed load-more keeps the shown list and only steps the page back, while a failed
        // first page shows the error view with a retry.
        if (mPage > 0) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list)?.finishLoadmore()
            mPage--
        } else {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list)?.finishRefreshing()
            mEmptyView.setErrorView(this, msg, Type.LOAD_ERROR)
        }
    }

    override fun onOrderLeftClick(position: Int, bean: OrderBean) {
        // Order type 4 in status 200 opens DriveInsureActivity with the id and number, and every
        // other order goes to OrderHelper.
        if (bean.orderType == 4 && bean.orderStatus == 200) {
            val bundle = Bundle()
            bundle.putLong("orderId", bean.orderId)
            bundle.putString("orderNo", bean.orderNo)
            startActivity(DriveInsureActivity::class.java, bundle)
        } else {
            // Only in status 100 is the goods type taken from the first goods entry, so such
            // orders need a non-empty goodsList. Other statuses pass "0".
            mHelper.doneLeftClick(bean.orderId, bean.orderNo,
                    bean.orderStatus, bean.dealPriceText,
                    bean.sweepPic,if(bean.orderStatus==100){bean.goodsList[0].goodsTypeId.toString()}else{"0"})
        }
    }

    override fun onOrderRightClick(position: Int, bean: OrderBean) {
        mHelper.doneRightClick(bean.orderId, bean.orderStatus, bean.contactMobile)
    }

    override fun onOrderItemClick(position: Int, bean: OrderBean) {
        val bundle = Bundle()
        bundle.putLong("orderId", bean.orderId)
        startActivity(OrderDetailActivity::class.java, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the initRxBus call made in initView.
        mHelper.onDestory()
    }


    fun refreshView() {
        // Needs the view to exist, and it goes through the layout's refresh path, which resets
        // mPage to 0 and reloads.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_order_list).startRefresh()
    }

    override fun orderCancelSuccess() {
        refreshView()
    }

    override fun orderDeleteSuccess() {
        refreshView()
    }

    override fun orderBindDeviceSuccess() {
        refreshView()
    }

    override fun paySuccess() {
        refreshView()
    }

}
