/*
 * Shows the current user's messages as a paged list with pull-to-refresh and load-more. Each
 * refresh or load-more sets mPage and calls initData, which asks MsgHelper for that page. The
 * MsgView callbacks getMsgListSuccess and getMsgListError then stop the matching refresh
 * animation. They also replace the list, append to it, or show an empty or error view. Both
 * callbacks choose what to do from the current value of mPage, so the page counter is state shared
 * between the request and its result. Tapping a row hands the item to MsgHelper.selectJump, and
 * the helper is released in onDestroy.
 */
package com.md.smartcarchain.view.activity.msg

import androidx.recyclerview.widget.LinearLayoutManager

import com.dashen.utils.ToastUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.MsgBean
import com.md.smartcarchain.common.network.model.MsgListBean
import com.md.smartcarchain.common.network.request.MsgListRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.MsgHelper
import com.md.smartcarchain.presenter.viewinter.MsgView
import com.md.smartcarchain.view.adapter.msg.MsgAdapter
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView
import kotlinx.android.synthetic.main.activity_msg_center.*

/**
 * 功能：消息中心界面
 */
class MsgCenterActivity : BaseActivity(), MsgView, EmptyErrorClickListener {

    // Rows given to the adapter. A page-0 result replaces them and later pages are appended.
    private var mList:ArrayList<MsgBean> = ArrayList()
    // Zero-based page index sent as index. A value of 0 means a full refresh that replaces the
    // list.
    private var mPage: Int = 0
    private lateinit var mEmptyView: EmptyView//空页面、请求错误、无数据
    private lateinit var mHelper: MsgHelper
    private lateinit var mAdapter: MsgAdapter

    override fun getLayoutId(): Int = R.layout.activity_msg_center

    override fun initView() {
        this.setStatusBarBgFull()
        tv_head_title.text = getString(R.string.msg_center_title)

        sdv_head_back.setOnClickListener(this)

        mHelper = MsgHelper(this,this)

        initFresh()

        mEmptyView = EmptyView()
        mEmptyView.addEmptyView(this,rl_empty_msg_center)
        mEmptyView.setDefaultPic("res:///2131624210", "res:///2131624211", "res:///2131624211")

        mAdapter = MsgAdapter(this,this)
        rv_msg_center.layoutManager = LinearLayoutManager(this)
        rv_msg_center.adapter = mAdapter
    }

    // Refresh sets mPage back to 0 so the result replaces the list. Load-more adds one, and the
    // result callbacks step it back if that page comes back empty or fails.
    private fun initFresh(){
        trl_msg_center.setHeaderView(HeadRefreshView(this))
        trl_msg_center.setBottomView(BottomRefreshView(this))
        trl_msg_center.setOverScrollRefreshShow(false)
        trl_msg_center.setEnableOverScroll(false)
        trl_msg_center.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                mPage = 0
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                mPage += 1
                initData()
            }
        })
    }

    // Sends the stored user ID and the current mPage as index.
    override fun initData() {
        mHelper.getMsgList(MsgListRequest(
                userId = UserConstant.USER_ID,
                index = mPage
        ))
    }

    // Retry from the empty or error view requests the same mPage again without changing it.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    /**
     * 获取消息列表成功
     */
    override fun getMsgListSuccess(bean: MsgListBean?, msg: String) {

        // The page value picks which animation to stop: load-more when mPage > 0, otherwise the
        // pull-down refresh.
        if(mPage > 0){
            trl_msg_center?.finishLoadmore()
        }else{
            trl_msg_center?.finishRefreshing()
        }

        // An empty page 0 shows the no-data view. An empty later page means the end was reached,
        // so mPage is stepped back. For example, at page 2 an empty reply sets mPage to 1, and the
        // next load-more asks for 2 again.
        if(bean?.list == null || bean.list.size == 0){
            if (mPage == 0) {
                mEmptyView.setErrorView(this,getString(R.string.no_data), EmptyErrorType.Type.NO_DATA)
            } else {
                mPage--
                ToastUtils.showToast(App.context, getString(R.string.load_no_more_data))
            }
        }else{
            mEmptyView.resetNormalView()
            if(mPage > 0){
                mList.addAll(bean.list)
            }else{
                // Page 0 makes mList the returned list itself, so later pages are appended to that
                // list object.
                mList = bean.list
            }
            mAdapter.setData(mList)
        }
        // 通知消息列表已加载
        RxBus.getInstance().post(MessageEvent(104,true))
    }

    /**
     * 获取消息列表失败
     */
    override fun getMsgListError(msg: String) {
        // A failed load-more undoes the page increment and keeps the rows already shown. A failed
        // refresh shows the error view with the message, and clicking it retries through initData.
        if(mPage > 0){
            trl_msg_center?.finishLoadmore()
            mPage--
        }else{
            trl_msg_center?.finishRefreshing()
            mEmptyView.setErrorView(this,msg, EmptyErrorType.Type.LOAD_ERROR)
        }
    }

    /**
     * 消息列表点击事件
     * @param position 消息列表item索引
     * @param bean 消息item实例
     */
    override fun onMsgItemClick(position: Int, bean: MsgBean) {
        mHelper.selectJump(bean,this,false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
    }
}
