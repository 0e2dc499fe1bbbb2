/*
 * Shows the current user's activity sign-ups as a paged list with pull-to-refresh, load-more, item
 * opening and cancellation. Paging state lives in index (a zero-based page), length (page size 10)
 * and loadMoreEnable. Refresh, load-more, retry and cancel each adjust index or mListData and then
 * call getData, and ActivityHelper answers through onDataSuccess or onDataError. Those callbacks
 * stop the matching refresh or load-more animation, append rows to the shared list, and then
 * restore the normal view or show an EmptyView state.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.dashen.utils.ToastUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.SignUp
import com.md.smartcarchain.common.network.model.SignUpBean
import com.md.smartcarchain.common.network.request.UserActivityRequest
import com.md.smartcarchain.common.network.request.UserPagesRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.ActivityHelper
import com.md.smartcarchain.presenter.viewinter.ActivityView
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.adapter.mine.ActivityMineAdapter
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView
import kotlinx.android.synthetic.main.activity_mine_activity.*

class ActivityMineActivity : BaseActivity(), ActivityView,
    EmptyErrorClickListener, ActivityMineAdapter.OnRecyclerViewClickListener{

    private var mEmptyView: EmptyView? = null
    private var mHelper: ActivityHelper?=null
    private var mAdapter: ActivityMineAdapter ?= null
    // Collects every loaded page. It is cleared only on pull-to-refresh and after a successful
    // cancel, and the adapter receives this same list on each success.
    private var mListData = ArrayList<SignUp>()

    // Page number sent in each request, starting at 0. It goes up before a load-more and back down
    // when that page fails or comes back empty, so it keeps naming the last page shown.
    private var index: Int = 0
    private var length: Int = 10
    // Mirrors the refresh layout's load-more switch. onLoadMore also checks it and shows the
    // no-more-data toast instead of sending a request.
    private var loadMoreEnable = true

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_activity
    }
    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = getString(R.string.mine_signup)
        //emptyView的加入
        mEmptyView = EmptyView()
        mEmptyView?.addEmptyView(this,rl_root)
        //recyclerView设置layoutManager
        rv_list.layoutManager = LinearLayoutManager(this)

        //下拉刷新
        val headView = HeadRefreshView(this)
        trl_refresh?.headerView = headView
        trl_refresh?.setEnableLoadmore(loadMoreEnable)
        trl_refresh?.setEnableOverScroll(false)
        trl_refresh?.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Refresh resets to page 0 and drops the old rows before requesting, so
                // onDataSuccess, seeing index 0, stops the refresh animation.
                index=0
                mListData.clear()
                getData()
            }
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (loadMoreEnable) {
                    index += 1
                    getData()
                } else {
                    ToastUtils.showToast(this@ActivityMineActivity,getString(R.string.no_more_data))
                    trl_refresh?.finishLoadmore()
                }
            }
        })
    }

    // The helper and adapter are created here, and the first page is requested at once with index
    // 0.
    override fun initData() {
        mHelper = ActivityHelper(this,this)
        mAdapter = ActivityMineAdapter(this,this, this)
        rv_list.adapter = mAdapter
        getData()
    }

    // Every load goes through here with the current index and length; for example, index 2 with
    // length 10 asks for the third page.
    private fun getData(){
        mHelper?.getSignUpMineData(
            UserPagesRequest(
                UserConstant.USER_ID,
                index,
                length
            )
        )
    }

    // Retry reloads the page index currently names. That is page 0 whenever this view was shown by
    // the data callbacks here.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }

    override fun onItemClick(bean: SignUp) {
        val bundle = Bundle()
        bundle.putString("url",bean.activityUrl)
        bundle.putString("title",bean.activityName)
        startActivity(H5InteroperateActivity::class.java,bundle)
    }

    // Asks for confirmation first. Only the no-argument onOk sends signUpCancel for this item's
    // activityId, and cancelling the dialog does nothing.
    override fun onCancelClick(bean: SignUp) {
        // 取消报名
        mHelper?.dialogHint(object :Presenter.OnDialogListener{
            override fun onOk() {
                mHelper?.signUpCancel(UserActivityRequest(
                    UserConstant.USER_ID,
                    bean.activityId
                ))
            }

            override fun onOk(content: String) {
                super.onOk(content)
            }

            override fun onCancle() {
            }
        },"请确认是否取消报名",this)
    }

    // After a cancel the list is rebuilt from page 0 instead of having one row removed.
    override fun onCancelSuccess(msg: String) {
        index = 0
        mListData.clear()
        getData()
    }

    // index decides which animation to stop: 0 means a refresh or first load, and anything else
    // means a load-more.
    override fun onDataSuccess(t: SignUpBean?, msg: String) {
        if (index == 0)
            trl_refresh?.finishRefreshing()
        else
            trl_refresh?.finishLoadmore()
        val list: List<SignUp>? = t?.list
        if (t!=null && list !=null && list.isNotEmpty()){
            // More pages exist while total is larger than the rows covered so far. With total 25,
            // index 1 and length 10, 25 > 20 keeps load-more on; at index 2, 25 > 30 is false and
            // load-more turns off.
            loadMoreEnable = t.total > ((t.index+1)*t.length)
            trl_refresh?.setEnableLoadmore(loadMoreEnable)
            mListData.addAll(list)
            mAdapter?.setData(mListData)
            mEmptyView?.resetNormalView()
        }else{
            loadMoreEnable = false
            trl_refresh?.setEnableLoadmore(loadMoreEnable)
            // An empty first page shows the no-data view. An empty later page only undoes the
            // index step, so the next attempt asks for the same page.
            if (index == 0){
                mEmptyView?.setErrorView(
                    this,
                    getString(R.string.no_data),
                    EmptyErrorType.Type.NO_DATA,
                    "res:///2131624209",
                    "",
                    ""
                )
            }else{
                index -= 1
                mEmptyView?.resetNormalView()
            }
        }

    }

    // A failed first load shows the error view with its retry. A failed load-more steps index
    // back, so the next swipe retries that page instead of skipping it.
    override fun onDataError(msg: String) {
        if (index == 0){
            trl_refresh?.finishRefreshing()
            mEmptyView?.setErrorView(
                this,
                msg,
                EmptyErrorType.Type.LOAD_ERROR,
                "",
                "res:///2131624211",
                ""
            )
        }else{
            trl_refresh?.finishLoadmore()
            index-=1
        }
    }

    // Releases the helper before the base class teardown.
    override fun onDestroy() {
        mHelper?.onDestory()
        super.onDestroy()
    }

}
