/*
 * Shows the user's cars in a pull-to-refresh list whose behaviour depends on a show type read from
 * the intent extras. initData creates the CarHelper, CommonHelper and CarListAdapter, then asks
 * the helper for the car list. The helper answers through onCarListSuccess or onCarListError,
 * which end the refresh animation and either fill the adapter or switch the empty view. Item
 * callbacks such as onDelete, onSetDefault and onItemClick forward to the helper, and the show
 * type decides what a tap on a car does.
 */
package com.md.smartcarchain.view.activity.car

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.CarHelper
import com.md.smartcarchain.presenter.CommonHelper
import com.md.smartcarchain.presenter.viewinter.CarView
import com.md.smartcarchain.presenter.viewinter.CommonView
import com.md.smartcarchain.view.activity.auth.AuthActivity
import com.md.smartcarchain.view.adapter.car.CarListAdapter
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView

class CarListActivity : BaseActivity(), CarView, EmptyErrorClickListener, CommonView,
    EmptyView.NoDataBtnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_car_list;
    }

    private var mHelper: CarHelper? = null
    private var mAdapter: CarListAdapter? = null
    private var mEmptyView: EmptyView? = null
    /**
     * Stays 256 when there are no extras; 256, 257 and 312 are the handled values, and any other
     * value skips the title setup and makes onItemClick do nothing.
     */
    private var mShowType: Int = 256
    private var mCommonHelper: CommonHelper? = null;
    override fun initView() {
        setStatusBarBgFull()

        // A missing "showType" key also falls back to 256.
        intent.extras?.let {
            mShowType = it.getInt("showType", 256)
        }

        // Title and bottom bar depend on where the list was opened from
        when (mShowType) {
            256 -> {
                findViewById<TextView>(R.id.tv_head_title).text = getString(R.string.car_store)
                // Only mode 256 makes the bottom bar visible; other modes leave its layout
                // visibility unchanged.
                findViewById<LinearLayout>(R.id.ll_car_list_bottom).visibility = View.VISIBLE
            }
            257 -> {
                findViewById<TextView>(R.id.tv_head_title).text = getString(R.string.order_change_car_list)
            }
            312 -> {
                findViewById<TextView>(R.id.tv_head_title).text = getString(R.string.order_change_car_list)
            }
        }

        // onCarListSuccess and onCarListError switch this view between normal, no-data and
        // load-error states; they use safe calls, so a null view just skips the state change.
        mEmptyView = EmptyView()
        val parent = findViewById<RelativeLayout>(R.id.rl_root)
        mEmptyView?.addEmptyView(this, parent)
        mEmptyView?.setDefaultPic(
            "res:///2131624207",
            "res:///2131624211",
            "res:///2131624211"
        );


        val recycleView = findViewById<RecyclerView>(R.id.rv_list)
        recycleView.layoutManager = LinearLayoutManager(this);

        findViewById<Button>(R.id.btn_add_car).setOnClickListener(this)

        initRefresh()
    }

    private fun initRefresh() {

        val header = HeadRefreshView(this)

        val refreshView = findViewById<TwinklingRefreshLayout>(R.id.trl_refresh);
        refreshView?.setHeaderView(header)
        // With load-more and overscroll off, only a pull-down triggers onRefresh, which reloads
        // the whole list.
        refreshView?.setEnableLoadmore(false)
        refreshView?.setEnableOverScroll(false)
        refreshView?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)

                getData()
            }
        })

    }

    override fun initData() {

        // mHelper must be set before getData or toAddCar run, because both go through it.
        mHelper = CarHelper(this, this)
        mCommonHelper = CommonHelper(this, this)
        mHelper?.initRxBus()
        // The adapter receives mShowType, so the extras must already have been read in initView
        // for the adapter to match the title mode.
        mAdapter = CarListAdapter(this, this, mShowType)
        val recycleView = findViewById<RecyclerView>(R.id.rv_list)
        recycleView.adapter = mAdapter;
        getData();
    }

    private fun getData() {
        // Always requests the list for UserConstant.USER_ID; the result comes back through
        // onCarListSuccess or onCarListError.
        mHelper?.getCarList(UserRequest(UserConstant.USER_ID))
    }

    /**
     * Every empty or error type, NO_DATA and LOAD_ERROR alike, retries the same request.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }

    override fun refreshView() {
        super.refreshView()
        val refreshView = findViewById<TwinklingRefreshLayout>(R.id.trl_refresh);
        // Starting the refresh animation fires onRefresh, which calls getData, so the list reloads
        // with the header showing instead of silently.
        refreshView.startRefresh()
    }

    override fun onDelete(bean: CarListBean) {
        super.onDelete(bean)

        mHelper?.deleteCarHint(bean)
    }

    override fun onSetDefault(bean: CarListBean) {
        super.onSetDefault(bean)
        // Marks this car as the default by sending its carId with the user id.
        mHelper?.setDefault(UserCarRequest(UserConstant.USER_ID, bean.carId), true)
    }

    override fun onItemClick(bean: CarListBean) {
        when (mShowType) {

            256 -> {
                //车辆管理
                //编辑
                mHelper?.authCheckJump(bean)
            }
            257 ->{
                //下单选择车辆
                mHelper?.changeCar(bean)
            }
            312 ->{
                // Hands the chosen car to any RxBus subscriber listening for event code 313, then
                // closes this screen.
                val event = MessageEvent(313,bean)
                RxBus.getInstance().post(event)

                onBackPressed()
            }
        }
    }

    override fun onCarEdit(bean: CarListBean) {
        super.onCarEdit(bean)

        mHelper?.authCheckJump(bean)
    }

    override fun onButtonClick() {
        super.onButtonClick()

        toAddCar(R.id.btn_no_data)
    }

    private fun toAddCar(id: Int) {
        // Throws NullPointerException if mHelper has not been created yet; a repeated tap on the
        // same button id counts as a double click and returns without opening AuthActivity.
        val isDouble = mHelper?.isDoubleClick(id) ?: throw NullPointerException()

        if (isDouble)
            return

        val bundle = Bundle()
        // Both the bottom add button and the no-data button reach AuthActivity with these same
        // extras, type 2 and pageIndex 1.
        bundle.putInt("type", 2)
        bundle.putInt("pageIndex", 1)

        startActivity(AuthActivity::class.java, bundle)
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.btn_add_car -> {
                toAddCar(v.id)
            }
        }
    }


    override fun onCarListSuccess(t: java.util.ArrayList<CarListBean>?, msg: String) {

        val refreshView = findViewById<TwinklingRefreshLayout>(R.id.trl_refresh);
        // Refreshing is finished first so the header closes for empty and non-empty results alike.
        refreshView?.finishRefreshing()

        // A null list and an empty list both show the no-data view with an add-car button, whose
        // tap arrives in onButtonClick.
        if (t == null || t.isEmpty()) {
            mEmptyView?.setErrorView(
                this,
                getString(R.string.no_data),
                EmptyErrorType.Type.NO_DATA
            )
            mEmptyView?.showBtn(getString(R.string.add_car), this)


        } else {
            mAdapter?.setData(t)

            mEmptyView?.resetNormalView()
        }
    }

    override fun onCarListError(msg: String) {

        val refreshView = findViewById<TwinklingRefreshLayout>(R.id.trl_refresh);
        refreshView?.finishRefreshing()

        // The helper's message is shown as the error text; tapping the error view calls
        // setOnClickEmptyErrorListener, which retries.
        mEmptyView?.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onDestroy() {

        mHelper?.onDestory()
        mCommonHelper?.onDestory()
        super.onDestroy()
    }

}
