/*
 * Shows one of two result lists in a single RecyclerView. When showType is 103 it shows hot
 * activities, which HomeHelper loads by a zero-based mPage index and HomeActivityAdapter renders.
 * Any other value shows a store search, which SearchNewHelper loads by a one-based pageNo and
 * HomeRecommendAdapter renders. The pull-to-refresh layout's gestures only drive the store search,
 * while hot-activity paging is driven from outside through setRequest and loadMoreData. Results
 * come back through the HomeView and SearchNewView callbacks, and EmptyView covers the list on
 * empty or failed loads. initView must run before any request method, because the helpers and the
 * empty view are set up there.
 */
package com.md.smartcarchain.view.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dashen.utils.ToastUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.common.network.model.HotActivityBean
import com.md.smartcarchain.common.network.model.HotActivityListBean
import com.md.smartcarchain.common.network.model.SearchNewDto
import com.md.smartcarchain.common.network.model.StoreNewInfo
import com.md.smartcarchain.common.network.request.HotActivityRequest
import com.md.smartcarchain.common.network.request.SearchNewRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.HomeHelper
import com.md.smartcarchain.presenter.SearchNewHelper
import com.md.smartcarchain.presenter.viewinter.HomeView
import com.md.smartcarchain.presenter.viewinter.SearchNewView
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.adapter.home.HomeActivityAdapter
import com.md.smartcarchain.view.adapter.home.HomeRecommendAdapter
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : BaseFragment(), HomeView, EmptyErrorClickListener, SearchNewView {

    // Given this fragment as its HomeView, so hot-activity results arrive in
    // getHotActivityDataSuccess or getHotActivityDataError.
    private lateinit var mHelper: HomeHelper
    private lateinit var mAdapter: HomeActivityAdapter
    var mSearchAdapter: HomeRecommendAdapter? = null
    // Zero-based hot-activity page index; it is rolled back when a later page is empty or fails,
    // so the next load asks for that page again.
    private var mPage: Int = 0
    private var mRequest: HotActivityRequest? = null

    var mSearchHelper : SearchNewHelper? = null
    // One-based store-search page, kept equal to mSearchRequest.pageNo before every search call.
    var pageNo = 1
    var pageSize = 10
    var mSearchRequest : SearchNewRequest? = null
    // Accumulated stores: page 1 replaces the list, later pages append to it.
    var mStores : ArrayList<StoreNewInfo>? = null

    private lateinit var mEmptyView: EmptyView

    // 102: 可刷新和加载更多，103: 禁止刷新和加载更多
    private var mShowType = 102

    override fun getLayoutView(): Int? = R.layout.fragment_search

    override fun initData() {}

    override fun initView() {
        mHelper = HomeHelper(context!!, this)
        mSearchHelper = SearchNewHelper(this)
        // arguments is only set by newInstance, so a fragment built any other way fails here; a
        // missing key reads as 0, which selects the store adapter without the custom refresh
        // views.
        mShowType = arguments!!.getInt("showType")
        initFresh()

        mEmptyView = EmptyView()
        mEmptyView.addEmptyView(activity!!, rl_empty_search_result)
        mEmptyView.setDefaultPic("res:///${R.drawable.img_nodata}", "res:///${R.drawable.img_nowifi}",
                "res:///${R.drawable.img_nowifi}")

        mAdapter = HomeActivityAdapter(context!!, this)
        mSearchAdapter = HomeRecommendAdapter(context!!)
        rv_search_result.layoutManager = LinearLayoutManager(context!!)
        rv_search_result.adapter = if (mShowType == 103) mAdapter else mSearchAdapter
    }

    /**
     * 初始化刷新
     */
    private fun initFresh() {
        // Values other than 102 and 103 take neither branch, which leaves the layout's default
        // gestures on.
        if (mShowType == 102) {
            trl_search_result.setHeaderView(HeadRefreshView(activity))
            trl_search_result.setBottomView(BottomRefreshView(activity))
        } else if (mShowType == 103) {
            trl_search_result.setEnableLoadmore(false)
            trl_search_result.setEnableRefresh(false)
        }

        trl_search_result.setOverScrollRefreshShow(false)
        trl_search_result.setEnableOverScroll(false)
        trl_search_result.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                pageNo = 1
                mSearchRequest?.pageNo = 1
                // Before any search exists, only the spinner is stopped, so the layout does not
                // stay stuck in refresh.
                mSearchRequest?.let { setNewSearchRequest(it) } ?: refreshLayout?.finishRefreshing()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                pageNo++
                mSearchRequest?.pageNo = pageNo
                mSearchRequest?.let { setNewSearchRequest(it) } ?: refreshLayout?.finishLoadmore()
            }
        })
    }

    /**
     * 加载更多
     */
    fun loadMoreData() {
        // Advanced before the request; the callbacks undo this if nothing new arrives.
        mPage++
        requestHot()
    }

    fun setRequest(request: HotActivityRequest) {
        mRequest = request
        // A new request restarts at index 0, so its first response replaces the list rather than
        // appending.
        mPage = 0
        requestHot()
    }

    fun setNewSearchRequest(request: SearchNewRequest){
        mSearchRequest = request
        // A new search starts at its own page, so its first page replaces the earlier results.
        pageNo = request.pageNo
        // The response arrives in applySuccess.
        mSearchHelper?.getNewSearch(request)
    }

    private fun requestHot() {
        if (mRequest != null) {
            // The index is written on every call, so a retry from the empty view reloads the
            // current page.
            mRequest!!.index = mPage
            mHelper.getHotActivityData(mRequest!!)
        } else {
            mEmptyView.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA)
        }
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        // Any empty-view tap re-issues the hot-activity request at the current mPage.
        requestHot()
    }

    private var mActivityList = ArrayList<HotActivityBean>()

    override fun getHotActivityDataSuccess(bean: HotActivityListBean?, msg: String) {
        // mPage above 0 means a load-more, so a parent HomeFragment is also told to stop its own
        // load-more indicator.
        if (mPage > 0) {
            trl_search_result?.finishLoadmore()
            val fragment = parentFragment
            if (fragment is HomeFragment) {
                fragment.finishLoadMore()
            }
        } else
            trl_search_result?.finishRefreshing()

        if (bean?.list != null && bean.list.isNotEmpty()) {
            mEmptyView.resetNormalView()
            if (mPage > 0)
                mActivityList.addAll(bean.list)
            else
                mActivityList = bean.list

        } else {
            // Example: if mPage 2 comes back empty it drops to 1, and the next loadMoreData asks
            // for 2 again.
            if (mPage == 0) {
                mEmptyView.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA)
                mActivityList.clear()
            } else {
                mPage--
                ToastUtils.showToast(App.context, getString(R.string.load_no_more_data))
            }
        }

        // Runs on every outcome, so clearing the list also empties the adapter.
        mAdapter.setData(mActivityList)
    }

    override fun getHotActivityDataError(msg: String) {
        if (mPage > 0) {
            trl_search_result?.finishLoadmore()
            val fragment = parentFragment
            if (fragment is HomeFragment) {
                fragment.finishLoadMore()
            }
            // A failed first page shows the message with a retry; a failed later page only rolls
            // back the index.
            mPage--
        } else {
            trl_search_result?.finishRefreshing()
            mEmptyView.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
        }
    }

    override fun onActivityItemClick(position: Int, bean: HotActivityBean) {
        val bundle = Bundle()
        bundle.putString("url", bean.activityUrl)
        bundle.putString("title", bean.activityName)
        startActivity(H5InteroperateActivity::class.java, bundle)
    }

    override fun applySuccess(t: SearchNewDto?) {
        mEmptyView.resetNormalView()

        trl_search_result?.finishLoadmore()
        // Both are stopped because the response does not record which gesture started it.
        trl_search_result?.finishRefreshing()
        if (pageNo == 1) {
            // This can be null; later pages then append nothing until a page 1 returns a list.
            mStores = t?.nearStores
        } else {
            t?.nearStores?.let { mStores?.addAll(it) }
        }
        mStores?.let { mSearchAdapter?.setData(it) }
        // The no-data label shows when the response has no list, or when page 1 is empty; an empty
        // later page keeps the earlier stores visible.
        if (t?.nearStores != null && (t.nearStores.size != 0 || pageNo != 1)) {
            ll_no_data.visibility = View.GONE
        } else {
            ll_no_data.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
    }


    companion object {
        /**
         * The only place showType is stored; pass 102 for refreshable store search or 103 for the
         * fixed hot-activity list.
         */
        fun newInstance(showType: Int): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putInt("showType", showType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
