/*
 * Shows a grouped list of car types and walks the user through two picks with the same activity.
 * On the first pass (fromTag 0) it loads types for the brand passed in. A tap there reopens this
 * activity with fromTag 1, passing the tapped item as the series. On the second pass a tap builds
 * a CarInfoSelect, posts it on RxBus and closes the brand and type list screens. CarHelper does
 * the loading and reports back through onCarSeriesSuccess or onCarSeriesError, which fill the
 * adapter or switch the empty view.
 */
package com.md.smartcarchain.view.activity.auth

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.common.network.model.CarGroup
import com.md.smartcarchain.common.network.model.CarGroupChild
import com.md.smartcarchain.common.network.model.CarInfoSelect
import com.md.smartcarchain.common.network.request.CarTypeRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.CarHelper
import com.md.smartcarchain.presenter.viewinter.CarView
import com.md.smartcarchain.view.adapter.car.GroupedListAdapter
import kotlinx.android.synthetic.main.activity_cartype_list.*

class CarTypeListActivity : BaseActivity(), CarView, GroupedListAdapter.OnItemClickListener,
    EmptyErrorClickListener {

    // Created in initData, so getData does nothing until then; it is released in onDestroy.
    private var mHelper: CarHelper? = null

    //车类型
    private var mListData = ArrayList<CarGroup>()
    // Built in initView around mListData; later lists reach it through setData.
    private var mAdapter: GroupedListAdapter? = null

    // Sits over rl_root and shows the no-data or load-error state; tapping it retries through
    // setOnClickEmptyErrorListener.
    private var mEmptyView: EmptyView? = null

    // 0 选择车型 1 选中
    private var fromTag = 0

    // The -1 and empty defaults stay when the extras are missing; on the first pass seriesId stays
    // -1.
    private var brandId = -1L
    private var seriesId = -1L
    private var brandName = ""
    private var seriesName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_cartype_list
    }

    override fun initView() {
        setStatusBarBgFull()
        mEmptyView = EmptyView()
        mEmptyView?.addEmptyView(this, rl_root)
        rv_list.run {
            layoutManager = LinearLayoutManager(this@CarTypeListActivity)
            // The activity is passed in as the item-click listener, so taps on items arrive in
            // onItemClick.
            mAdapter = GroupedListAdapter(this@CarTypeListActivity, this@CarTypeListActivity, mListData)
        }
        mAdapter?.apply {
            setOnHeaderClickListener(GroupedRecyclerViewAdapter.OnHeaderClickListener { adapter, holder, groupPosition ->

            })
            setOnFooterClickListener(GroupedRecyclerViewAdapter.OnFooterClickListener { adapter, holder, groupPosition ->

            })
            setOnChildClickListener(GroupedRecyclerViewAdapter.OnChildClickListener { adapter, holder, groupPosition, childPosition ->

            })
        }
        rv_list.adapter = mAdapter
    }

    // Any extra that is absent keeps the field's default, so a plain launch behaves as the first
    // pass.
    override fun initData() {
        intent.extras?.let {
            fromTag = it.getInt("fromTag", 0)
            brandId = it.getLong("brandId", -1L)
            brandName = it.getString("brandName", "")
            seriesId = it.getLong("seriesId", -1L)
            seriesName = it.getString("seriesName", "")
        }

        mHelper = CarHelper(this, this)

        if (fromTag == 0) {
            tv_head_title.text = getString(R.string.cartype_select)
        } else {
            tv_head_title.text = getString(R.string.cartype_select_item)
        }
        getData()
    }

    // The same request type carries a different id per pass: brandId 12 on the first pass sends
    // CarTypeRequest(12), and the second pass sends the series id picked on the first.
    private fun getData() {
        if (fromTag == 0) {
            val request = CarTypeRequest(brandId)
            mHelper?.getCarTypeList(request)
        } else {
            val request = CarTypeRequest(seriesId)
            mHelper?.getCarTypeList(request)
        }
    }

    // Both the no-data and the load-error states retry the same request for the current pass.
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }

    // A null item is ignored; typeId and typeName describe the tapped item.
    override fun onItemClick(bean: CarGroupChild?) {
        bean?.run {
            if (fromTag == 0) {
                val data = Bundle()
                data.putInt("fromTag", 1)
                data.putLong("brandId", brandId)
                data.putString("brandName", brandName)
                data.putLong("seriesId", typeId)
                data.putString("seriesName", typeName)
                // Starts a new instance of this activity with the tapped item passed in as the
                // series.
                startActivity(CarTypeListActivity::class.java, data)
            } else {
                val result = CarInfoSelect(
                    brandId, brandName, seriesId, seriesName, typeId, typeName
                )
                // Event code 255 carries brand, series and type to subscribers before both list
                // activities are closed by class.
                RxBus.getInstance().post(MessageEvent(255, result))
                ActivityManagerUtils.getInstance().killActivity(CarBrandListActivity::class.java)
                ActivityManagerUtils.getInstance().killActivity(CarTypeListActivity::class.java)
            }
        }
    }

    override fun onCarSeriesSuccess(t: ArrayList<CarGroup>?, msg: String) {
        super.onCarSeriesSuccess(t, msg)
        // A null list and an empty list both show the no-data view.
        if (t.isNullOrEmpty()) {
            mEmptyView?.setErrorView(
                this,
                getString(R.string.no_data),
                EmptyErrorType.Type.NO_DATA,
                "res:///2131624209",
                "",
                ""
            )
        } else {
            // Keeps the returned list itself, so the field and the adapter share one list.
            mListData = t
            mAdapter?.setData(mListData)
            mEmptyView?.resetNormalView()
        }
    }

    // The helper's message is shown as the load-error text.
    override fun onCarSeriesError(msg: String) {
        super.onCarSeriesError(msg)
        mEmptyView?.setErrorView(
            this,
            msg,
            EmptyErrorType.Type.LOAD_ERROR,
            "",
            "res:///2131624211",
            ""
        )
    }

    override fun onDestroy() {
        // The helper is released before the base class tears down the activity.
        mHelper?.onDestory()
        super.onDestroy()
    }

}
