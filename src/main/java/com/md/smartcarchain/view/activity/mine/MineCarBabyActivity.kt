/*
 * Shows a paged, pull-to-refresh list of BabyList records and their total, fetched through
 * MineBabyPresenter. Pulling down resets mIndex to 0 and pulling up increments it; both call
 * initData, which requests that page of PAGE_SIZE items. The presenter answers through
 * getBabyListSuccess or getBabyListError. Those callbacks close the matching refresh animation and
 * replace or extend mList. When a later page is empty or fails, they step mIndex back so the next
 * pull-up asks for the same page again. The empty view shows the no-data or load-error state, and
 * tapping it reloads the current page.
 */
package com.md.smartcarchain.view.activity.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.dashen.utils.ToastUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.BabyBean
import com.md.smartcarchain.common.network.model.BabyList
import com.md.smartcarchain.common.network.request.BabyRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.MineBabyPresenter
import com.md.smartcarchain.presenter.viewinter.MineBabyView
import com.md.smartcarchain.view.adapter.BabyListAdapter
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView
import kotlinx.android.synthetic.main.activity_mine_car_baby.*

/**
 * 我的车宝: the user's car points, their total and every record that added or used some, a page
 * at a time.
 */
class MineCarBabyActivity : BaseActivity(), MineBabyView, EmptyErrorClickListener {
    // Backing list for the adapter: replaced by the server's list on page 0 and appended to on
    // later pages.
    private var mList: ArrayList<BabyList> = ArrayList()
    // Zero-based page index sent as index; 0 refreshes and replaces the list.
    private var mIndex: Int = 0
    // These lateinit fields are set in initView, which must run before initData or any presenter
    // callback.
    private lateinit var mEmptyView: EmptyView
    private lateinit var mPresenter: MineBabyPresenter
    private lateinit var mAdapter: BabyListAdapter

    override fun getLayoutId(): Int = R.layout.activity_mine_car_baby

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "我的车宝"
        mPresenter = MineBabyPresenter(this, this)
        trl_baby.setHeaderView(HeadRefreshView(this))
        trl_baby.setBottomView(BottomRefreshView(this))
        trl_baby.setOverScrollRefreshShow(false)
        trl_baby.setEnableOverScroll(false)
        trl_baby.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // Example: with pages 0 and 1 loaded (mIndex 1), a pull-down sets mIndex to 0, and
                // the reply replaces mList with page 0 only.
                mIndex = 0
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                mIndex += 1
                initData()
            }
        })
        mEmptyView = EmptyView()
        mEmptyView.addEmptyView(this, rl_empty_baby)
        mAdapter = BabyListAdapter(this)
        rv_baby.layoutManager = LinearLayoutManager(this)
        rv_baby.adapter = mAdapter
    }

    override fun initData() {
        // The second argument is passed as null; index is mIndex and page size is PAGE_SIZE.
        mPresenter.getBabyList(BabyRequest(UserConstant.USER_ID, null, mIndex, PAGE_SIZE))
    }

    // Retries whatever page mIndex names. After a failed first load that is page 0, since the
    // error branch leaves it unchanged.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun getBabyListSuccess(bean: BabyBean?) {
        // mIndex shows which animation is running: a positive index means a load-more was pulled.
        if (mIndex > 0) {
            trl_baby?.finishLoadmore()
        } else {
            trl_baby?.finishRefreshing()
        }
        if (bean != null) {
            // The total is updated even when the page itself is empty.
            tv_baby_sum.text = "车宝总数：${bean.carDotSum}"
        }
        if (bean?.list == null || bean.list.isEmpty()) {
            // An empty later page means the end was reached: the page is stepped back.
            if (mIndex == 0) {
                mList.clear()
                mAdapter.setData(mList)
                mEmptyView.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA)
            } else {
                mIndex--
                ToastUtils.showToast(App.context, getString(R.string.load_no_more_data))
            }
        } else {
            mEmptyView.resetNormalView()
            if (mIndex > 0) {
                mList.addAll(bean.list)
            } else {
                // Page 0 takes the server's list object itself as mList, so later pages append to
                // that same object.
                mList = bean.list
            }
            mAdapter.setData(mList)
        }
    }

    // A failed later page steps mIndex back so the next pull-up retries it. A failed first page
    // shows the error view with the server message.
    override fun getBabyListError(msg: String) {
        if (mIndex > 0) {
            trl_baby?.finishLoadmore()
            mIndex--
        } else {
            trl_baby?.finishRefreshing()
            mEmptyView.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released only after the activity's own teardown.
        mPresenter.onDestory()
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
