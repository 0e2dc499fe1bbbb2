/*
 * Shows clubs for one city in two lists, the user's own clubs and a paged list of clubs in the
 * same area, and lets the user pick one. ClubHelper runs the requests and answers through the
 * ClubView overrides here. initView reads the adcode and city name from the intent, then sets up
 * both adapters, an EmptyView and a pull-to-refresh layout. initData requests both lists, and the
 * success and error callbacks share mPage, mMineList and mSameList to decide which sections show
 * and when the empty view appears. A tap on a club either saves the setting at once or asks to
 * apply first; a successful save posts MessageEvent 101 on RxBus and closes the screen.
 */
package com.md.smartcarchain.view.activity.club

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dashen.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.ClubGroupBean
import com.md.smartcarchain.common.network.model.UserAuthBean
import com.md.smartcarchain.common.network.model.clubCityBean
import com.md.smartcarchain.common.network.request.ApplyClubRequest
import com.md.smartcarchain.common.network.request.SameClubListRequest
import com.md.smartcarchain.common.network.request.SaveClubSettingRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.ClubHelper
import com.md.smartcarchain.presenter.CommonHelper
import com.md.smartcarchain.presenter.viewinter.ClubView
import com.md.smartcarchain.presenter.viewinter.CommonView
import com.md.smartcarchain.view.adapter.club.ClubItemAdapter
import com.md.smartcarchain.view.ui.other.FullyLinearLayoutManager
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView

class ClubSelectActivity : BaseActivity(), ClubView, EmptyErrorClickListener,
    CommonView {

    /**
     * These CommonView and ClubView overrides only forward to the interfaces' default bodies. The
     * super<...> form names which interface's default runs, because the class has more than one
     * supertype.
     */
    override fun getAuthStatusError(msg: String, code: Int, params: Any) {
        super<CommonView>.getAuthStatusError(msg, code, params)
    }

    override fun getAuthStatusSuccess(bean: UserAuthBean?, msg: String, code: Int, params: Any) {
        super<CommonView>.getAuthStatusSuccess(bean, msg, code, params)
    }

    override fun selectPic() {
        super<CommonView>.selectPic()
    }

    override fun takePic() {
        super<CommonView>.takePic()
    }

    override fun getOpenCityListError(msg: String) {
        super<ClubView>.getOpenCityListError(msg)
    }

    override fun getOpenCityListSuccess(list: java.util.ArrayList<clubCityBean>?, msg: String) {
        super<ClubView>.getOpenCityListSuccess(list, msg)
    }

    override fun onClubCityItemClick(position: Int, bean: clubCityBean) {
        super<ClubView>.onClubCityItemClick(position, bean)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_club_select
    }

    private lateinit var mHelper: ClubHelper
    private lateinit var mClubMineAdapter: ClubItemAdapter
    private lateinit var mClubSameAdapter: ClubItemAdapter
    /**
     * Zero-based page of the same-area list. It is stepped back by one when a load-more page comes
     * back empty or fails, so the next load-more asks for that page again.
     */
    private var mPage: Int = 0
    /**
     * Grows by whole pages on load-more and is replaced outright when page 0 arrives.
     */
    private var mSameList = ArrayList<ClubData>()
    private var mMineList = ArrayList<ClubData>()
    private lateinit var mCommonHelper: CommonHelper
    private var mCityName = ""
    /**
     * Sent with every same-area request and with the saved setting; replaced when
     * selectCitySuccess runs.
     */
    private var mAdcode = ""
    private var mEmptyView: EmptyView? = null
    /**
     * Set by onClubClick. applyClubSuccess and the dialog use it with !!, so they rely on a tap
     * having come first.
     */
    private var mSelClub: ClubData? = null

    override fun initView() {
        setStatusBarBgFull()
        var title = findViewById<View>(R.id.tv_head_title) as TextView
        title.setText(R.string.club_select)
        val back = findViewById<View>(R.id.sdv_head_back) as SimpleDraweeView
        back.setOnClickListener(this)

        mHelper = ClubHelper(this, this)
        mHelper.initRxBus()
        mCommonHelper = CommonHelper(this, this)

        val bundle = intent.extras
        // If the intent has no extras at all, the safe call gives null and Kotlin's nullable
        // toString turns it into the text "null". If there are extras but no key, the "" default
        // is used.
        mAdcode = bundle?.getString("adcode", "").toString()
        mCityName = bundle?.getString("cityName", "").toString()
        title = findViewById<View>(R.id.tv_club_select_city) as TextView
        // Built as HTML so only the city name, after three non-breaking spaces, takes the theme
        // colour; selectCitySuccess rebuilds the same markup.
        title.text =
            Html.fromHtml(getString(R.string.club_select_hint) + "&nbsp&nbsp&nbsp<font color=\"" + resources.getColor(R.color.base_theme) + "\">" + mCityName + "</font>")
        findViewById<View>(R.id.ll_club_select_city).setOnClickListener(this)

        mClubMineAdapter = ClubItemAdapter(this, this)
        var recycle = findViewById<View>(R.id.rv_club_select_mine) as RecyclerView
        recycle.layoutManager = FullyLinearLayoutManager(this)
        recycle = findViewById<View>(R.id.rv_club_select_mine) as RecyclerView
        recycle.adapter = mClubMineAdapter

        mClubSameAdapter = ClubItemAdapter(this, this)
        recycle = findViewById<View>(R.id.rv_club_select_same) as RecyclerView
        recycle.layoutManager = FullyLinearLayoutManager(this)
        recycle = findViewById<View>(R.id.rv_club_select_same) as RecyclerView
        recycle.adapter = mClubSameAdapter
        // The EmptyView is attached inside rl_empty_club_select. The callbacks switch it between
        // normal content and a no-data or load-error state, and a tap on it reaches
        // setOnClickEmptyErrorListener.
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(
            this,
            findViewById<RelativeLayout>(R.id.rl_empty_club_select)
        )
        mEmptyView?.setDefaultPic("res:///2131624208", "res:///2131624211", "res:///2131624211")
        initFresh()

    }

    /**
     * Loads both lists for the current mPage. onRefresh and selectCitySuccess reset mPage to 0
     * before calling this, while the empty-view retry reuses whatever mPage holds.
     */
    override fun initData() {
        mHelper.getMineClub()

        mHelper.getSameClub(
            SameClubListRequest(
                UserConstant.USER_ID,
                mAdcode,
                mPage
            )
        )
    }

    /**
     * Every error type, NO_DATA included, triggers a full reload of both lists.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    /**
     * 初始化刷新相关，包括下拉刷新和上拉加载
     */
    private fun initFresh() {
        val headerView = HeadRefreshView(this)
        (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select)).setHeaderView(headerView)
        val footerView = BottomRefreshView(this)
        (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select)).setBottomView(footerView)
        (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select)).setOverScrollRefreshShow(false)
        (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select)).setEnableOverScroll(false)
        (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select)).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            // Back to page 0, so getSameClubSuccess replaces mSameList instead of appending to it.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                mPage = 0
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                // The page is advanced before the request. For example, on page 2 load-more asks
                // for page 3, and an empty or failed reply sets mPage back to 2.
                mPage += 1
                mHelper.getSameClub(
                    SameClubListRequest(
                        UserConstant.USER_ID,
                        mAdcode,
                        mPage
                    )
                )
            }
        })

    }

    /**
     * Shows the mine section and clears any empty or error state before looking at the reply.
     */
    override fun getMineClubSuccess(list: java.util.ArrayList<ClubData>?, msg: String) {
        (findViewById<LinearLayout>(R.id.ll_club_select_mine)).visibility = View.VISIBLE
        mEmptyView!!.resetNormalView()
        // A null or empty reply clears mMineList without calling setData; the section is hidden
        // just below instead.
        if (null == list || list.size == 0) {
            mMineList.clear()
        } else {
            // The reply list itself is kept as mMineList; it is not copied.
            mMineList = list
            mClubMineAdapter.setData(mMineList)
        }
        if (mMineList.size <= 0) {
            (findViewById<LinearLayout>(R.id.ll_club_select_mine)).visibility = View.GONE
        }
        // The no-data view needs both lists empty. mSameList here holds whatever the other
        // callback has set so far, so the result depends on which reply arrives last.
        if (mSameList.size <= 0 && mMineList.size <= 0) {
            mEmptyView!!.setErrorView(
                this,
                getString(R.string.club_select_no_data),
                EmptyErrorType.Type.NO_DATA
            )
        }
    }

    /**
     * A failed load of the user's clubs shows the load-error view, whatever state the same-area
     * list is in.
     */
    override fun getMineClubError(msg: String) {
        mEmptyView!!.setErrorView(
            this,
            msg,
            EmptyErrorType.Type.LOAD_ERROR
        )
    }

    override fun getSameClubSuccess(list: java.util.ArrayList<ClubData>?, msg: String) {
        // mPage tells which gesture started the request, so the matching spinner is closed.
        if (mPage > 0) {
            (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select))?.finishLoadmore()
        } else {
            (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select))?.finishRefreshing()
        }
        (findViewById<LinearLayout>(R.id.ll_club_select_same)).visibility = View.VISIBLE
        mEmptyView!!.resetNormalView()
        if (null == list || list.size == 0) {
            // An empty first page clears the list. An empty later page undoes the page step and
            // shows a toast, and the loaded items stay.
            if (mPage == 0) {
                mSameList.clear()
            } else {
                mPage -= 1
                ToastUtils.showToast(App.context, getString(R.string.load_no_more_data))
            }
        } else {
            // Later pages are appended; page 0 takes the reply list as the new mSameList.
            if (mPage > 0) {
                mSameList.addAll(list)
            } else {
                mSameList = list
            }
            mClubSameAdapter.setData(mSameList)
        }
        // The same-area section is hidden when nothing is left to show; the check below then
        // decides on the no-data view.
        if (mSameList.size <= 0) {
            (findViewById<LinearLayout>(R.id.ll_club_select_same)).visibility = View.GONE
        }
        if (mSameList.size <= 0 && mMineList.size <= 0) {
            mEmptyView!!.setErrorView(
                this,
                getString(R.string.club_select_no_data),
                EmptyErrorType.Type.NO_DATA
            )
        }
    }

    override fun getSameClubError(msg: String) {
        // A failed load-more steps the page back and leaves the shown list as it is. Only a failed
        // first page shows the load-error view.
        if (mPage > 0) {
            (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select))?.finishLoadmore()//收起上啦加载
            mPage -= 1
        } else {
            (findViewById<TwinklingRefreshLayout>(R.id.trl_club_select))?.finishRefreshing()//收起下拉刷新
            mEmptyView!!.setErrorView(
                this,
                msg,
                EmptyErrorType.Type.LOAD_ERROR
            )
        }
    }

    override fun selectCitySuccess(clubCityBean: clubCityBean) {
        // Both fields are read with !!, so a city without an adcode or name throws here. After the
        // swap the list starts again from page 0 for both requests.
        mAdcode = clubCityBean.adcode!!
        mCityName = clubCityBean.cityName!!
        (findViewById<TextView>(R.id.tv_club_select_city)).text =
            Html.fromHtml(getString(R.string.club_select_hint) + "&nbsp&nbsp&nbsp<font color=\"" + resources.getColor(R.color.base_theme) + "\">" + mCityName + "</font>")
        mPage = 0
        initData()
    }

    override fun onClubClick(position: Int, bean: ClubData) {
        // The club is stored first, because the dialog and applyClubSuccess read it later.
        mSelClub = bean
        // 100 and 200 are the statuses that skip the membership application
        if (bean.approveStatus != 100 &&
            bean.approveStatus != 200
        ) {
            // Confirming with onOk() sends the membership application, and applyClubSuccess then
            // saves the setting. Cancel does nothing, and mSelClub stays set.
            mHelper.dialogHint(object : Presenter.OnDialogListener {
                override fun onOk(content: String) {
                    super.onOk(content)
                }

                override fun onOk() {
                    mHelper.applyClub(
                        ApplyClubRequest(
                            UserConstant.USER_ID,
                            mSelClub!!.clubId
                        )
                    )
                }

                override fun onCancle() {

                }
            }, getString(R.string.club_apply_hint), this, mSelClub!!.clubName + "会员申请"
            )
        } else {
            // An approved or pending club is saved straight away with its clubId and the current
            // adcode.
            mHelper.settingSave(
                SaveClubSettingRequest(
                    UserConstant.USER_ID,
                    mSelClub!!.clubId,
                    mAdcode
                )
            )
        }

    }


    /**
     * Does nothing until a club has been tapped. Otherwise it posts event code 101 carrying the
     * club, then closes the screen.
     */
    private fun sendMsgBack() {
        if (null != mSelClub) {
            RxBus.getInstance().post(MessageEvent(101, mSelClub!!))
            onBackPressed()
        }
    }

    /**
     * After the application succeeds, the setting is saved the same way as for a club that needs
     * no application.
     */
    override fun applyClubSuccess(msg: String) {
        mHelper.settingSave(
            SaveClubSettingRequest(
                UserConstant.USER_ID,
                mSelClub!!.clubId,
                mAdcode
            )
        )
    }

    /**
     * A saved setting is the only path here that returns the choice and closes the screen.
     */
    override fun settingSaveSuccess(msg: String) {
        sendMsgBack()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.sdv_head_back -> {
                onBackPressed()
            }
            // The current city is passed on under the keys "adcode" and "city". Note that the
            // incoming extra read in initView is "cityName".
            R.id.ll_club_select_city -> {
                val bundle = Bundle()
                bundle.putString("adcode", mAdcode)
                bundle.putString("city", mCityName)
                startActivity(ClubCitySelectActivity::class.java, bundle)
            }

        }
    }

    /**
     * Both helpers are released after the base class has finished its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
        mCommonHelper.onDestory()
    }

}
