package com.md.smartcarchain.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.ServiceMobile
import com.md.smartcarchain.common.network.model.UnreadMsgBean
import com.md.smartcarchain.common.network.model.UserInfoBean
import com.md.smartcarchain.common.network.model.UserVipBean
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.presenter.HomeHelper
import com.md.smartcarchain.presenter.MineHelper
import com.md.smartcarchain.presenter.viewinter.HomeView
import com.md.smartcarchain.presenter.viewinter.MineView
import com.md.smartcarchain.view.activity.car.CarListActivity
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.activity.mine.BusinessMoneyActivity
import com.md.smartcarchain.view.activity.mine.MineCarBabyActivity
import com.md.smartcarchain.view.activity.mine.MineInfoActivity
import com.md.smartcarchain.view.activity.mine.MineOrderActivity
import com.md.smartcarchain.view.activity.mine.MinePayNotesActivity
import com.md.smartcarchain.view.activity.mine.MinePhotoActivity
import com.md.smartcarchain.view.activity.mine.ScanMipActivity
import com.md.smartcarchain.view.activity.msg.MsgCenterActivity
import com.md.smartcarchain.view.activity.setting.SettingActivity
import com.md.smartcarchain.view.adapter.mine.MineVipUpgradeAdapter
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView

class MineFragment: BaseFragment(), MineView,EmptyErrorClickListener, HomeView {

    private var mAdapter: MineVipUpgradeAdapter? = null
    private var mHelper: MineHelper? = null
    private var mHomeHelper: HomeHelper? = null
    private var userInfo: UserInfoBean? = null
    private var vipList: List<UserVipBean>? = ArrayList()
    private var serviceMobile: String? = null

    override fun getLayoutView(): Int? {
        return R.layout.fragment_mine
    }

    override fun initView() {
        activity?.setStatusBarFull(this, 0, requireView().findViewById(R.id.ll_msg_mine), true)
        requireView().findViewById<SimpleDraweeView>(R.id.sdv_msg_pic).setImageURI("res:///2131624117")
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val rv: RecyclerView = requireView().findViewById(R.id.rv_list)
        rv.layoutManager = manager
        //下拉刷新
        val headView = HeadRefreshView(context)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.setHeaderView(headView)
        //是否可以下拉加载
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.setEnableLoadmore(false)
        //是否开启越界回弹/
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.setEnableOverScroll(false)
        //设置刷新监听
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.apply {
            setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    getData()
                }

            })
        }
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.rl_my_order).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.tv_mine_car).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_contact_us).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_setting).setOnClickListener(this)
        requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_user_name).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_msg_right).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_vip_icon).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_photo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_carbaby).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.tv_my_paynotes).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_scan).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_code).setOnClickListener(this)
    }

    override fun initData() {
        mHelper = MineHelper(context!!,this)
        mHelper?.initRxBus()
        mHomeHelper = HomeHelper(context!!, this)
        mHomeHelper?.initRxBus()
        mAdapter = MineVipUpgradeAdapter(context!!,this)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        getData()
    }

    override fun refreshMsgCount() {
        getData()
    }

    private fun getData() {
        mHelper?.getUserInfoData(UserRequest(UserConstant.USER_ID))
        mHelper?.getUserVipData(UserRequest(UserConstant.USER_ID))
        mHomeHelper?.getUnreadMsgCount()
        mHelper?.getServiceMobile(Any())
    }

    override fun onDataSuccess(t: UserInfoBean?, msg: String) {
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.finishRefreshing()
        userInfo = t
        t?.let {
            requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(t.avatarUrl)
            requireView().findViewById<TextView>(R.id.tv_user_name).text = if (t.nickName != null && t.nickName != "") t.nickName else getString(R.string.please_set)
            requireView().findViewById<TextView>(R.id.tv_vip_level).text = t.vipLevelText

            if(t.vipStatus == 0)
                requireView().findViewById<LinearLayout>(R.id.ll_vip_icon).visibility = View.GONE
            else{
                requireView().findViewById<LinearLayout>(R.id.ll_vip_icon).visibility = View.VISIBLE
                //设置用户的VIP图标
                when(t.vipLevel){
                    1 ->{
                        requireView().findViewById<ImageView>(R.id.iv_vip_level).setImageResource(R.mipmap.me_icon_vip_primary)
                        requireView().findViewById<TextView>(R.id.tv_vip_level).setTextColor(context!!.resources.getColor(R.color.color_white))
                    }
                    2 ->{
                        requireView().findViewById<ImageView>(R.id.iv_vip_level).setImageResource(R.mipmap.me_icon_vip_primary)
                        requireView().findViewById<TextView>(R.id.tv_vip_level).setTextColor(context!!.resources.getColor(R.color.color_white))
                    }
                    3 ->{
                        requireView().findViewById<ImageView>(R.id.iv_vip_level).setImageResource(R.mipmap.me_icon_vip_intermediate)
                        requireView().findViewById<TextView>(R.id.tv_vip_level).setTextColor(context!!.resources.getColor(R.color.mine_vip_color))
                    }
                    4 ->{
                        requireView().findViewById<ImageView>(R.id.iv_vip_level).setImageResource(R.mipmap.me_icon_vip_advanced)
                        requireView().findViewById<TextView>(R.id.tv_vip_level).setTextColor(context!!.resources.getColor(R.color.base_theme))
                    }
                }
            }

        }
        if(userInfo != null && userInfo!!.vipLevel != null){
            mAdapter?.apply {
                setCurrentVip(userInfo?.vipLevel)
            }
        }

        vipList?.apply {
            if(isNotEmpty()){
                mAdapter?.setData(vipList as ArrayList<UserVipBean>)
            }
        }
        try {
            for (i in 0 until vipList!!.size) {
                if(userInfo?.vipLevel == vipList?.get(i)?.level){
                    requireView().findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(i)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        if(t != null && t.storeUserType == 1 && t.auditStatus == "2"){
            requireView().findViewById<ImageView>(R.id.iv_code).visibility = View.VISIBLE
        }else
            requireView().findViewById<ImageView>(R.id.iv_code).visibility = View.GONE

        UserConstant.STORE_ID = t?.storeId
        UserConstant.mobile = t?.mobile

    }

    override fun onDataError(msg: String) {
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.finishRefreshing()
    }

    override fun updateUserInfo() {
        super.updateUserInfo()
        mHelper?.getUserInfoData(UserRequest(UserConstant.USER_ID))
    }

    override fun onVipDataSuccess(t: ArrayList<UserVipBean>?, msg: String) {
        t?.apply {
            if(isNotEmpty()){
                vipList = t
                mAdapter?.apply {
                    setData(vipList as ArrayList<UserVipBean>)
                }
                if(userInfo != null && userInfo!!.vipLevel != null){
                    mAdapter?.apply {
                        setCurrentVip(userInfo?.vipLevel)
                    }
                }
                try {
                    for (i in 0 until vipList!!.size) {
                        if(vipList?.get(i)?.level == userInfo?.vipLevel){
                            requireView().findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(i)
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onVipDataError(msg: String) {
        requireView().findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.finishRefreshing()
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }

    override fun getUnreadMsgCountSuccess(bean: UnreadMsgBean?, msg: String) {
        bean?.let {
            requireView().findViewById<SimpleDraweeView>(R.id.sdv_msg_unread).visibility = if(bean.count > 0) View.VISIBLE else View.GONE
        }
    }

    override fun getUnreadMsgCountError(msg: String) {
    }

    override fun onServiceMobile(t: ServiceMobile?, msg: String) {
        super.onServiceMobile(t, msg)
        serviceMobile = t?.serviceMobile
    }

    override fun onClickVipUpgrade(bean: UserVipBean) {
        val bundle = Bundle()
        bundle.putString("url",ApiConstant.HOST_H5+"/#/vip/center?userId=${UserConstant.USER_ID}&token=${ApiConstant.CLIENT_TOKEN}&vipType=${bean.level}")
        bundle.putString("title",getString(R.string.mine_vip_center))
        startActivity(H5InteroperateActivity::class.java,bundle)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.tv_mine_car -> {
                startActivity(CarListActivity::class.java)
            }
            R.id.tv_mine_carbaby -> {
                startActivity(MineCarBabyActivity::class.java)
            }



            R.id.tv_contact_us -> {
                if(!serviceMobile.isNullOrEmpty())
                    mHelper?.apply {
                        dialogHint(object : Presenter.OnDialogListener{
                            override fun onOk() {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:"+serviceMobile)
                                startActivity(intent)
                            }

                            override fun onCancle() {}
                        },getString(R.string.service_mobile)+serviceMobile,getString(R.string.dialog_mobile),context!!)
                    }
                else
                    ToastUtils.showToast(App.context,getString(R.string.un_get_service_mobile))
            }
            R.id.rl_my_order -> {//我的订单
                startActivity(MineOrderActivity::class.java)
            }
            R.id.tv_mine_setting -> {
                val bundle = Bundle()
                userInfo?.storeUserType?.let { bundle.putInt("storeUserType", it) }
                bundle.putString("auditStatus",userInfo?.auditStatus)
                bundle.putString("auditStatusNote",userInfo?.auditStatusNote)
                bundle.putString("userMobile",userInfo?.mobile)
                bundle.putString("storeId",userInfo?.storeId)
                startActivity(SettingActivity::class.java,bundle)
            }
            R.id.iv_avatar,R.id.tv_user_name -> {//用户详情
                startActivity(MineInfoActivity::class.java)
            }
            R.id.rl_msg_right -> {
                startActivity(MsgCenterActivity::class.java)
            }
            R.id.ll_vip_icon -> {
                val bundle = Bundle()
                bundle.putString("url",ApiConstant.HOST_H5+"/#/vip/center?userId=${UserConstant.USER_ID}&token=${ApiConstant.CLIENT_TOKEN}")
                bundle.putString("title",getString(R.string.mine_vip_center))
                startActivity(H5InteroperateActivity::class.java,bundle)
            }
            R.id.tv_mine_photo -> {
                startActivity(MinePhotoActivity::class.java)
            }
            R.id.tv_my_paynotes -> {
                startActivity(MinePayNotesActivity::class.java)
            }
            R.id.iv_scan ->{
                startActivity(ScanMipActivity::class.java)
            }
            R.id.iv_code ->{
                val bundle = Bundle()
                bundle.putString("storeId",userInfo?.storeId)
                startActivity(BusinessMoneyActivity::class.java,bundle)
            }
        }

    }

    override fun paySuccess() {
        getData()
    }

    override fun onDestroy() {
        mHelper?.onDestory()
        mHomeHelper?.onDestory()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mHelper?.getUserInfoData(UserRequest(UserConstant.USER_ID))
    }
}
