/*
 * Shows a paged list of coupon records with a total score, plus a pop-over tag filter that picks
 * which record type to request. ProceedsHelper fetches each page using a CouponListRequest built
 * from the user id, recordType, mPage and a page size of 15. Results come back through
 * getProceedsListSuccess or getProceedsListError, which merge them into mList and close the
 * pending refresh or load-more gesture. The refresh listener, the tag listeners and the click
 * handler all share mPage, recordType and labelShow. A newly chosen filter only takes effect once
 * btn_sure triggers a refresh. initView must run before initData, because it creates mHelper and
 * the adapter.
 */
package com.md.smartcarchain.view.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dashen.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.CouponBean
import com.md.smartcarchain.common.network.model.CouponDetailBean
import com.md.smartcarchain.common.network.request.CouponListRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.ProceedsHelper
import com.md.smartcarchain.presenter.viewinter.CouponView
import com.md.smartcarchain.view.adapter.CouponAdapter
import com.md.smartcarchain.view.ui.other.MyScrollView
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Serves as the CouponView callback target for its helper and as the retry target of the
 * empty/error view.
 */
class ProceedsFragment : BaseFragment(), CouponView, EmptyErrorClickListener {

    private lateinit var mAdapter: CouponAdapter
    /**
     * One-based number of the last requested page. It is incremented before a load-more request
     * and stepped back when that page fails or comes back empty.
     */
    private var mPage = 1
    private lateinit var mHelper: ProceedsHelper
    /**
     * Labels for the single-entry tag group; selecting its tag sets recordType to 2.
     */
    private val mAddList: Array<kotlin.String> = arrayOf("购买积分商品")
    /**
     * Labels for the two-entry tag group; the selected position is used directly as recordType, so
     * it is 0 or 1.
     */
    private var mReduceList: Array<kotlin.String> = arrayOf("兑换商品", "兑换兴隆贝")
    /**
     * True while the filter panel is open. dialogShow and dialogDis toggle it, and rotate reads it
     * to pick the arrow direction.
     */
    private var labelShow = false
    /**
     * Accumulates every loaded page; the adapter is always handed this same list after each
     * change.
     */
    private var mList = ArrayList<CouponDetailBean>()
    /**
     * Record type sent with each request; it is -1 when no tag is selected.
     */
    private var recordType = -1
    private lateinit var mEmptyView: EmptyView

    override fun getLayoutView(): Int? {
        return R.layout.fragment_proceeds
    }

    /**
     * Each view is looked up again through requireView rather than cached, so this must run after
     * the fragment's view exists.
     */
    override fun initView() {
        mHelper = ProceedsHelper(requireContext(), this)
        activity!!.setStatusBarFull(this, 0, requireView().findViewById(R.id.ll_head_root), true)
        requireView().findViewById<TextView>(R.id.tv_head_title).setText("优惠")
        requireView().findViewById<TextView>(R.id.tv_head_title).setTextColor(Color.WHITE)
        requireView().findViewById<SimpleDraweeView>(R.id.sdv_head_back).setVisibility(View.GONE)

        // The empty view is attached under rl_empty_proceed_root and later switches between its
        // error state and normal state.
        mEmptyView = EmptyView()
        mEmptyView.addEmptyView(activity!!, requireView().findViewById(R.id.rl_empty_proceed_root))
        mEmptyView.setDefaultPic("res:///2131624212", "res:///2131624211", "res:///2131624211")
        mAdapter = CouponAdapter(requireContext())

        val manager = LinearLayoutManager(getContext())
        manager.setOrientation(RecyclerView.VERTICAL)

        requireView().findViewById<RecyclerView>(R.id.rv_proceeds_list).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv_proceeds_list).adapter = mAdapter

        initFresh()
        setLabelData()
        initListener()
    }

    /**
     * Requests the page held in mPage with the current recordType. Refresh, load-more and the
     * error retry all call this, so callers must set mPage first.
     */
    override fun initData() {
        mHelper.getProceedsList(CouponListRequest(UserConstant.USER_ID, recordType, mPage, 15))
    }

    /**
     * A pull-down resets the page to 1 so the list is replaced; a pull-up advances the page so the
     * result is appended.
     */
    private fun initFresh() {
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_proceeds_list).setHeaderView(HeadRefreshView(activity))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_proceeds_list).setBottomView(BottomRefreshView(activity))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_proceeds_list).setOverScrollRefreshShow(false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_proceeds_list).setEnableOverScroll(false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_proceeds_list).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                mPage = 1
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                mPage++
                initData()
            }
        })
    }

    /**
     * The refresh layout's gesture is closed according to mPage: above 1 the request came from
     * load-more, otherwise from a refresh.
     */
    override fun getProceedsListSuccess(bean: CouponBean?, msg: String) {
        requireView().findViewById<TextView>(R.id.tv_total_score).setText(bean!!.userTotalScore)
        mEmptyView.resetNormalView()
        if (mPage > 1) requireView().findViewById<TwinklingRefreshLayout?>(R.id.trl_proceeds_list)?.finishLoadmore()
        else requireView().findViewById<TwinklingRefreshLayout?>(R.id.trl_proceeds_list)?.finishRefreshing()
        requireView().findViewById<LinearLayout>(R.id.ll_empty).setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.rl_data).setVisibility(View.VISIBLE)
        // An empty result on page 1 clears the list. On a later page it means there is no more
        // data, so mPage steps back; for example 3 becomes 2, and the next load-more asks for page
        // 3 again.
        if (bean.appOrderDiscountVOList == null || bean.appOrderDiscountVOList.size == 0) {
            if (mPage == 1) {
                mList.clear()
                mAdapter.setData(mList)
            } else {
                mPage--
                ToastUtils.showToast(App.context, msg)
            }
        } else {
            // Page 1 replaces the list so a refresh does not duplicate rows; later pages are
            // appended.
            if (mPage > 1)
                mList.addAll(bean.appOrderDiscountVOList)
            else {
                mList.clear()
                mList.addAll(bean.appOrderDiscountVOList)
            }
            mAdapter.setData(mList)
        }

        // The empty layout replaces the data layout only when nothing at all has been loaded.
        if (mList.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_data).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.ll_empty).setVisibility(View.VISIBLE)
        }
    }

    /**
     * A failed load-more rolls mPage back so a retry asks for the same page. A failed first page
     * shows the error view, and clicking it calls setOnClickEmptyErrorListener.
     */
    override fun getProceedsListError(msg: String) {
        if (mPage > 1) {
            requireView().findViewById<TwinklingRefreshLayout?>(R.id.trl_proceeds_list)?.finishLoadmore()
            mPage--
        } else {
            requireView().findViewById<TwinklingRefreshLayout?>(R.id.trl_proceeds_list)?.finishRefreshing()
            mEmptyView.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
        }

    }

    /**
     * Retries with the current mPage and recordType.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    /**
     * When the layout reports onRefresh, the listener from initFresh resets mPage to 1 and
     * requests with the current recordType.
     */
    private fun refreshView() {
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_proceeds_list).startRefresh()
    }

    /**
     * Both groups inflate the same label layout for each of their strings.
     */
    private fun setLabelData() {
        requireView().findViewById<TagFlowLayout>(R.id.tfl_add).adapter = object : TagAdapter<String>(mAddList) {
            override fun getView(parent: FlowLayout, position: Int, bean: String): View {
                val view = View.inflate(activity, R.layout.flow_item_proceed_label, null)
                view.findViewById<TextView>(R.id.tv_flow_proceed_tag).text = bean
                return view
            }
        }

        requireView().findViewById<TagFlowLayout>(R.id.tfl_reduce).adapter = object : TagAdapter<String>(mReduceList) {
            override fun getView(parent: FlowLayout, position: Int, bean: String): View {
                val view = View.inflate(activity, R.layout.flow_item_proceed_label, null)
                view.findViewById<TextView>(R.id.tv_flow_proceed_tag).text = bean
                return view
            }
        }

        // Selecting in one tag group clears the selection of the other
        requireView().findViewById<TagFlowLayout>(R.id.tfl_add).setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(set: Set<Int>) {
                // An empty set, when a tag is deselected, resets recordType to -1.
                if (set.isNotEmpty()) {
                    // The only tag in this group maps to record type 2, which keeps it distinct
                    // from the other group's positions.
                    recordType = 2
                    requireView().findViewById<TagFlowLayout>(R.id.tfl_reduce).adapter.setSelectedList(null)
                    requireView().findViewById<TagFlowLayout>(R.id.tfl_reduce).adapter.notifyDataChanged()
                } else {
                    recordType = -1
                }
            }

        })

        requireView().findViewById<TagFlowLayout>(R.id.tfl_reduce).setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(set: Set<Int>) {
                if (set.isNotEmpty()) {
                    // The reduce group's positions become record types directly; for example,
                    // picking its second label gives recordType 1.
                    recordType = set.first()
                    requireView().findViewById<TagFlowLayout>(R.id.tfl_add).adapter.setSelectedList(null)
                    requireView().findViewById<TagFlowLayout>(R.id.tfl_add).adapter.notifyDataChanged()
                } else {
                    recordType = -1
                }
            }

        })
    }

    private fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.linear_mid).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_reset).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.linear_mid -> {
                // The same header toggles the panel open or closed.
                if (labelShow) dialogDis()
                else dialogShow()
            }
            // Clears recordType and both tag groups but does not reload; only btn_sure starts a
            // new request.
            R.id.btn_reset -> {
                recordType = -1
                requireView().findViewById<TagFlowLayout>(R.id.tfl_add).adapter.setSelectedList(null)
                requireView().findViewById<TagFlowLayout>(R.id.tfl_add).adapter.notifyDataChanged()
                requireView().findViewById<TagFlowLayout>(R.id.tfl_reduce).adapter.setSelectedList(null)
                requireView().findViewById<TagFlowLayout>(R.id.tfl_reduce).adapter.notifyDataChanged()
            }
            R.id.btn_sure -> {
                // Closes the panel first, which restores scrolling and the arrow, then reloads
                // from page 1 with the chosen filter.
                dialogDis()
                refreshView()
            }
        }
    }

    /**
     * Opens the filter panel and dims the content behind it with a semi-transparent black
     * foreground on fl_fore. It also locks the scroll view so the list cannot move under the
     * panel.
     */
    private fun dialogShow() {
        requireView().findViewById<LinearLayout>(R.id.ll_label).setVisibility(View.VISIBLE)
        requireView().findViewById<FrameLayout>(R.id.fl_fore).foreground = ColorDrawable(Color.parseColor("#99000000"))
        requireView().findViewById<MyScrollView>(R.id.nsv_proceed).setScroll(false)
        labelShow = true
        rotate()
    }

    /**
     * Undoes dialogShow: hides the panel, clears the dimming and re-enables scrolling.
     */
    private fun dialogDis() {
        requireView().findViewById<LinearLayout>(R.id.ll_label).setVisibility(View.GONE)
        requireView().findViewById<FrameLayout>(R.id.fl_fore).foreground = ColorDrawable(Color.TRANSPARENT)
        requireView().findViewById<MyScrollView>(R.id.nsv_proceed).setScroll(true)
        labelShow = false
        rotate()
    }

    /**
     * Must be called after labelShow is updated. Opening turns the arrow from 0 to -180 degrees;
     * closing turns it from 180 to 360, from upside down back to upright. fillAfter keeps the end
     * angle, and both rotations pivot about the view's centre over 500 ms.
     */
    private fun rotate() {
        var rotate = RotateAnimation(180F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        if (labelShow) rotate = RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.fillAfter = true
        rotate.duration = 500
        requireView().findViewById<ImageView>(R.id.iv_arrow).startAnimation(rotate)
    }
}
