/*
 * Shows a paged, pull-to-refresh list of stores for a city and coordinates taken from the
 * launching intent, with a drop-down tag panel that filters by store type. initData reads the
 * extras, builds the tag adapter, presenter and list adapter, and then asks the presenter for the
 * first page. The refresh callbacks and the confirm button send further requests built from the
 * same fields. Results come back through applySuccessStore, which uses pageNo to decide whether to
 * replace or extend storeList. labelShow keeps the panel's visibility, the scroll lock and the
 * arrow's rotation direction in step.
 */
package com.md.smartcarchain.view.activity.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.model.StoreNewInfo
import com.md.smartcarchain.common.network.request.AllStoreRequest
import com.md.smartcarchain.presenter.StoreListPresenter
import com.md.smartcarchain.presenter.viewinter.AllStoreView
import com.md.smartcarchain.view.adapter.home.HomeRecommendAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_all_store.*

class AllStoreActivity : BaseActivity(),AllStoreView {

    // True while the filter panel is open; onClick uses it to pick open or close, and rotate uses
    // it to pick the arrow direction.
    private var labelShow: Boolean = false

    var allStorePresenter: StoreListPresenter? = null

    var cityName:String? = null

    var dimensionalCoordinates:String? = null

    var longitudeCoordinates:String? = null

    var storeType = 0

    var homeRecommendAdapter:HomeRecommendAdapter? = null

    var storeList:ArrayList<StoreNewInfo>?= null

    // Reset to 1 on confirm but not read anywhere in this class.
    private var mPage = 1

    // Page most recently requested; applySuccessStore reads it to tell a first page (replace) from
    // a later page (append).
    var pageNo = 1

    var pageSize = 10

    override fun getLayoutId(): Int {
        return  R.layout.activity_all_store
    }

    override fun initView() {

        setStatusBarBgFull()

        // All five views route to this activity's onClick, which dispatches on the view id.
        btn_reset_baby.setOnClickListener(this)
        btn_sure_baby.setOnClickListener(this)
        linear_mid_baby.setOnClickListener(this)
        tv_home_search.setOnClickListener(this)
        sdv_search_head_back.setOnClickListener(this)

        trl_baby_list.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Resetting to 1 makes the coming response replace the list rather than append to
                // it.
                pageNo = 1
                allStorePresenter?.getShopList(AllStoreRequest(cityName, dimensionalCoordinates, longitudeCoordinates, pageNo, pageSize, storeType))
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Incremented before the request, so a second load-more after the first page asks
                // for page 3 (1 → 2 → 3).
                pageNo += 1
                allStorePresenter?.getShopList(AllStoreRequest(cityName, dimensionalCoordinates, longitudeCoordinates, pageNo, pageSize, storeType))
            }
        })
    }

    override fun initData() {
        // These extras must be read before the first request, because every AllStoreRequest
        // carries them.
        cityName = intent.extras?.getString("cityName")
        dimensionalCoordinates = intent.extras?.getString("dimensionalCoordinates")
        longitudeCoordinates = intent.extras?.getString("longitudeCoordinates")

        // Invokes the function-typed property below, which installs the tag adapter on the flow
        // layout.
        setLabelData()

        allStorePresenter = StoreListPresenter(this)
        homeRecommendAdapter = HomeRecommendAdapter(this)

        var mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_baby_list.layoutManager = mLayoutManager
        rv_baby_list.adapter = homeRecommendAdapter
        // First load uses pageNo 1, pageSize 10 and storeType 0, so no type filter applies.
        allStorePresenter?.getShopList(AllStoreRequest(cityName, dimensionalCoordinates, longitudeCoordinates, pageNo, pageSize, storeType))
    }

    override fun applySuccessStore(t: ArrayList<StoreNewInfo>?) {
        // Both finish calls run on every response, so whichever indicator is active stops.
        trl_baby_list.finishLoadmore()
        trl_baby_list.finishRefreshing()
        // The first page replaces the list, later pages are appended
        if(pageNo == 1){
            // storeList keeps the same list object as the first response, so later pages are appended
            // into that list.
            storeList = t
        }else{
            if(t != null){
                storeList?.addAll(t)
            }
        }
        // Hands the adapter the whole accumulated list each time, not only the new page.
        storeList?.let { homeRecommendAdapter?.setData(it) }
        // A null result shows the empty view on any page, but an empty list shows it only on page
        // 1; an empty page 2 hides it and leaves the earlier rows visible.
        if(t == null || (t.size == 0 && pageNo == 1)){
            ll_no_data.visibility = View.VISIBLE
        }else{
            ll_no_data.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.linear_mid_baby ->
                if (labelShow) {
                    dialogDis()
                } else {
                    dialogShow()
                }
            R.id.btn_reset_baby ->{
                // Clears the selection and sets the filter to none, but sends no request until the
                // confirm button is pressed.
                tfl_add_baby.adapter.setSelectedList(null)
                tfl_add_baby.adapter.notifyDataChanged()
                storeType = 0
            }
            R.id.btn_sure_baby->{
                dialogDis()
                // Both counters return to 1 so the filtered result replaces the current list.
                mPage = 1
                pageNo = 1
                allStorePresenter?.getShopList(AllStoreRequest(cityName, dimensionalCoordinates, longitudeCoordinates, 1, 10, storeType))
            }
            R.id.tv_home_search->{
                // Passes the same three extra keys that initData reads.
                var bundle = Bundle()
                bundle.putString("cityName", cityName)
                bundle.putString("dimensionalCoordinates", dimensionalCoordinates)
                bundle.putString("longitudeCoordinates", longitudeCoordinates)
                startActivity(SearchActivity::class.java, bundle)
            }
            R.id.sdv_search_head_back->{
                finish()
            }
        }
    }

    private fun dialogShow() {
        ll_label_baby.visibility = View.VISIBLE
        // A translucent dark foreground dims the list behind the open panel.
        fl_fore_baby.foreground = ColorDrawable(Color.parseColor("#99000000"))
        // Scrolling is locked while the panel is open and unlocked again in dialogDis.
        nsv_baby.setScroll(false)
        labelShow = true
        rotate()
    }

    private fun dialogDis() {
        ll_label_baby.visibility = View.GONE
        fl_fore_baby.foreground = ColorDrawable(Color.TRANSPARENT)
        nsv_baby.setScroll(true)
        labelShow = false
        rotate()
    }

    private fun rotate() {
        // Opening turns the arrow from 0° to -180°; closing turns it from 180° to 360°, which ends
        // in the same orientation it started from.
        var anim: RotateAnimation = if (labelShow) {
            RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        } else {
            RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        }
        // fillAfter keeps the arrow at the end angle after the animation instead of snapping back.
        anim.fillAfter = true
        anim.duration = 500
        iv_arrow_baby.startAnimation(anim)
    }

    // Declared as a lambda property; its body only runs when called, after construction, so
    // mAddList is set by then.
    var setLabelData: () -> Unit = {
        tfl_add_baby.adapter = object : TagAdapter<String>(mAddList) {
            override fun getView(parent: FlowLayout, position: Int, bean: String): View {
                var mTagView = View.inflate(this@AllStoreActivity, R.layout.flow_item_proceed_label, null)
                var mTagTv = mTagView.findViewById<TextView>(R.id.tv_flow_proceed_tag)
                mTagTv.text = bean
                return mTagView
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                Log.d("-position--",position.toString())
                // Store types start at 1; 0 means no filter
                storeType = position + 1
            }

            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                // Only clears the filter if the deselected tag is the one currently applied;
                // deselecting any other tag leaves storeType unchanged.
                if (storeType == position + 1) {
                    storeType = 0
                }
            }
        }

        tfl_add_baby.setOnSelectListener { data ->
            data.size
        }
    }

    // Order matters: index 0 maps to store type 1, index 3 to type 4.
    private val mAddList: Array<String> = arrayOf("汽车服务", "餐饮美食", "休闲娱乐", "其他服务")
}
