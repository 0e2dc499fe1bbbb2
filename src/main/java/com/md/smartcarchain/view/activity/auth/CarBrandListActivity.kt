/*
 * Shows a brand picker: a RecyclerView of brands with floating letter headers from
 * SuspensionDecoration and a side IndexBar that scrolls the same LinearLayoutManager. initView
 * wires the views first, then initData creates CarHelper and requests the list, and CarHelper
 * answers through the CarView callbacks onBrandSuccess or onBrandError. A non-empty result is
 * pushed into the index bar, adapter and decoration together, while an empty or failed result
 * shows an EmptyView whose retry click reloads. Picking a brand opens CarTypeListActivity with
 * that brand's id and name.
 */
package com.md.smartcarchain.view.activity.auth

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mcxtzhang.indexlib.HeadViewHolder
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.model.BrandBean
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.presenter.CarHelper
import com.md.smartcarchain.presenter.viewinter.CarView
import com.md.smartcarchain.view.adapter.car.BrandAdapter
import com.md.smartcarchain.view.adapter.car.HeaderFooterWrapperAdapter

class CarBrandListActivity : BaseActivity(),CarView,EmptyErrorClickListener {
    /**
     * Stays null until the first non-empty load, and then the same list is handed to the index
     * bar, adapter and decoration.
     */
    private var mListData: ArrayList<BrandBean>? = null
    private var mDecoration: SuspensionDecoration?=null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var mAdapter: BrandAdapter? = null
    private var mHeaderAdapter: HeaderFooterWrapperAdapter?=null
    private var mEmptyView:EmptyView?=null
    private var mHelper: CarHelper? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_brand_list
    }

    override fun initView() {
        setStatusBarBgFull()
        val tvTitle = this.findViewById<TextView>(R.id.tv_head_title)
        tvTitle.text=getString(R.string.brand_select)
        mEmptyView = EmptyView()
        mEmptyView?.addEmptyView(this, this.findViewById(R.id.rl_root))
        linearLayoutManager = LinearLayoutManager(this)
        val rvList = this.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = linearLayoutManager
        mAdapter = BrandAdapter(this,this)
        // The wrapper is created before the decoration so the header count read for the decoration
        // below comes from it; without it getHeadViewCount would fall back to 0.
        mHeaderAdapter = object: HeaderFooterWrapperAdapter(mAdapter!!) {
            override fun onBindHeaderHolder(holder: HeadViewHolder?, headerPos: Int, layoutId: Int, o: Any?) {

            }

        }
        rvList.adapter = mHeaderAdapter
        // Built while mListData is still null; the real list is supplied later by setmDatas in
        // setData.
        mDecoration = SuspensionDecoration(this, mListData).setHeaderViewCount(getHeadViewCount())
        rvList.addItemDecoration(mDecoration!!)
        //如果add两个，那么按照先后顺序，依次渲染。
        val mDivider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        mDivider.setDrawable(resources.getDrawable(R.drawable.shape_divider))
        rvList.addItemDecoration(mDivider)
        //indexBar初始化
        val mIndexBar = this.findViewById<IndexBar>(R.id.indexBar)
        // Shares the list's layout manager so touching a letter can scroll the list, and the hint
        // TextView shows the pressed letter.
        mIndexBar
                .setmPressedShowTextView(this.findViewById<TextView>(R.id.tvSideBarHint))//设置HintTextView
                .setNeedRealIndex(false)
                .setmLayoutManager(linearLayoutManager)
    }

    override fun initData() {
        mHelper = CarHelper(this, this)
        getData()
    }

    /**
     * Both the no-data and the load-error views retry with the same request.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }
    private fun getData(){
        // The request is sent with an empty placeholder object as its argument.
        mHelper?.getBrandList(Any())
    }
    override fun onBrandSelect(position: Int, bean: BrandBean) {
        super.onBrandSelect(position, bean)
        // Asks ActivityManagerUtils to kill CarTypeListActivity first, then starts it again with
        // the chosen brand's id and name.
        ActivityManagerUtils.getInstance().killActivity(CarTypeListActivity::class.java)
        val bundle=Bundle()
        bundle.putInt("fromTag",0)
        bundle.putLong("brandId",bean.brandId)
        bundle.putString("brandName",bean.brandName)
        startActivity(CarTypeListActivity::class.java,bundle)
    }

    override fun onBrandSuccess(t: ArrayList<BrandBean>?, msg: String) {
        super.onBrandSuccess(t, msg)
        // A null list and an empty list both end in the no-data view, and any list loaded earlier
        // is left in mListData.
        if (!t.isNullOrEmpty()){
            mListData=t
            setData()
            mEmptyView?.resetNormalView()
        }else{
            mEmptyView?.setErrorView(this,getString(R.string.no_data),EmptyErrorType.Type.NO_DATA,"res:///2131624207","","")
        }
    }

    override fun onBrandError(msg: String) {
        super.onBrandError(msg)
        mEmptyView?.setErrorView(this,msg,EmptyErrorType.Type.LOAD_ERROR,"","res:///2131624211","")
    }

    /**
     * Only called after a non-empty result, so the !! below holds; the index bar gets the same
     * header count as the wrapper so its letter positions match adapter positions shifted by the
     * headers.
     */
    private fun setData(){
        findViewById<IndexBar>(R.id.indexBar)
                .setmSourceDatas(mListData)//设置数据
                .setHeaderViewCount(getHeadViewCount())
                .invalidate()
        mAdapter?.setData(mListData!!)
        mHeaderAdapter?.notifyDataSetChanged()
        mDecoration?.setmDatas(mListData)
    }
    private fun getHeadViewCount():Int{
        // Gives 0 when the wrapper has not been created yet.
        return mHeaderAdapter?.headerViewCount?:0
    }

    override fun onDestroy() {
        // Releases the helper before the activity itself is torn down.
        mHelper?.onDestory()
        super.onDestroy()
    }
}
