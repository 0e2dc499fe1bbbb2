/*
 * Lists the current user's club groups and opens a tapped club as a web page. initView attaches
 * the empty/error overlay to rl_root and gives the list a layout manager. initData then builds the
 * ClubHelper presenter and the adapter and fires the first request. The result comes back through
 * the ClubView callbacks, which either fill the adapter or show the no-data or load-error state. A
 * tap on that state's retry sends the same request again, and onDestroy releases the helper.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.ClubGroupBean
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.ClubHelper
import com.md.smartcarchain.presenter.viewinter.ClubView
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.adapter.club.ClubGroupAdapter

import kotlinx.android.synthetic.main.activity_club_mine.*

/**
 * 车友：我的社群
 */
class ClubMineActivity : BaseActivity(), ClubView, EmptyErrorClickListener {

    // Created in initData and released in onDestroy; until initData runs it is null, so getData
    // silently does nothing.
    private var mHelper: ClubHelper? = null
    private var mAdapter: ClubGroupAdapter? = null
    private var mEmptyView: EmptyView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_club_mine
    }

    override fun initView() {
        setStatusBarBgFull()
        //init title
        tv_head_title.text = getString(R.string.mine_club)
        // Attached here, before initData sends the request, so the callbacks always have an
        // overlay to switch.
        mEmptyView = EmptyView()
        mEmptyView?.addEmptyView(this, rl_root)

        //list
        rv_list.layoutManager = LinearLayoutManager(this)

    }

    override fun initData() {
        mHelper = ClubHelper(this, this)
        mAdapter = ClubGroupAdapter(this, this)
        // The adapter is set before getData so onClubSuccess can hand rows to a list that is
        // already showing it.
        rv_list.adapter = mAdapter
        getData()
    }

    override fun onDestroy() {
        // The helper is released before the base class tears down the activity.
        mHelper?.onDestory()
        super.onDestroy()
    }

    private fun getData() {
        // USER_ID is read at call time, so a retry uses whatever value it holds then.
        mHelper?.getClubGroupData(UserRequest(UserConstant.USER_ID))
    }

    // Every error type, no data or load failure, retries the identical request.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }

    override fun onClubSuccess(t: ClubGroupBean?, msg: String) {
        // A null bean, a null list and an empty list all end here as the no-data state.
        if (t?.groupList.isNullOrEmpty()) {
            mEmptyView?.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA, "res:///2131624208", "", "")
        } else {
            // The check above rules out null for both t and groupList, so the !! cannot throw.
            mAdapter?.setData(t!!.groupList!!)
            mEmptyView?.resetNormalView()
        }
    }

    override fun onClubError(msg: String) {
        mEmptyView?.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR, "", "res:///2131624211", "")
    }

    override fun onClubClick(position: Int, bean: ClubData) {
        super.onClubClick(position, bean)
        // The club's link and name travel under the keys "url" and "title".
        val bundle = Bundle()
        bundle.putString("url", bean.clubUrl)
        bundle.putString("title", bean.clubName)
        startActivity(H5InteroperateActivity::class.java, bundle)
    }

}
