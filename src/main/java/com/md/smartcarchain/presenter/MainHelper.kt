/*
 * Runs the main screen's logic: it fills in the tab bar, reacts to car-authorization events posted
 * on RxBus, handles double-press exit, checks for an app update and shows update and VIP dialogs.
 * The context is held through a WeakReference that onDestory clears. After that, every
 * mContext.get()!! call throws, so every UI method must be called before destruction. The RxBus
 * subscription is kept in mSub so onDestory can cancel it. exitTime keeps the time of the last
 * back press that showed the hint, for the two-second exit window.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.dashen.utils.LogUtils
import com.dashen.utils.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.Constant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.UpdateBean
import com.md.smartcarchain.common.network.request.UpdateRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.MainView
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.ui.dialog.DeclareHintDialog
import com.md.smartcarchain.view.ui.dialog.UpdataDialog

import java.lang.ref.WeakReference

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class MainHelper(context: Context, val mView: MainView) : Presenter() {
    private val mContext: WeakReference<Context>
    private var mSub: Subscription? = null
    /**
     * Starting at 0 means the first Exit call always shows the hint, since the current time is far
     * more than 2000 ms past zero.
     */
    private var exitTime: Long = 0

    init {
        mContext = WeakReference(context)
    }
    override fun onCreate() {}

    /**
     * The titles and icons are matched by index, four of each. If the TabLayout is null, views are
     * still inflated but never attached. The tabs must already exist, because getTabAt returning
     * null leaves that tab without the custom view.
     */
    fun initTabView(tl_main_tab: TabLayout?) {
        val tabText = ArrayList<String>()
        tabText.add(mContext.get()!!.getString(R.string.main_tab_title1))
        tabText.add(mContext.get()!!.getString(R.string.main_tab_title2))
        tabText.add(mContext.get()!!.getString(R.string.main_tab_title3))
        tabText.add(mContext.get()!!.getString(R.string.main_tab_title4))

        val icons = ArrayList<Int>()
        icons.add(R.drawable.selector_navbar1)
        icons.add(R.drawable.selector_navbar2)
        icons.add(R.drawable.selector_navbar3)
        icons.add(R.drawable.selector_navbar4)

        for (i in tabText.indices) {
            val tabView = View.inflate(mContext.get(), R.layout.tab_customview, null)
            if (tl_main_tab != null) {
                val tabAt = tl_main_tab.getTabAt(i)
                tabAt?.customView = tabView
                val tabTVTitle = tabView.findViewById<TextView>(R.id.tv_main_tab_title)
                tabTVTitle.text = tabText[i]
                val ivNavBar = tabView.findViewById<ImageView>(R.id.iv_main_tab_navbar)
                ivNavBar.setImageResource(icons[i])
                // Below Lollipop the tab root gets a transparent background instead of its layout
                // default.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    tabView.findViewById<LinearLayout>(R.id.root_tab).setBackgroundResource(R.color.base_transparent)
                }
            }
        }
    }

    open fun initRxBus() {
        // Events are delivered on the main thread. Only the CAR_AUTH_SUCCESS_PUSH tag reaches the
        // view, and every other MessageEvent is ignored.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        if (messageEvent.tag == Constant.CAR_AUTH_SUCCESS_PUSH) {
                            mView.carAuthSuccessPush()
                        }
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        e.printStackTrace()
                    }
                })
    }

    fun Exit(): Boolean {
        // Example: a press at 10000 ms shows the toast and sets exitTime to 10000. A press at
        // 11500 (1500 apart) exits the app, while one at 12500 (2500 apart) shows the toast again.
        // The method always returns true.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showToast(App.context, R.string.main_text_twice)
            exitTime = System.currentTimeMillis()
        } else {
            LogUtils.d("=================退出应用==================")
            ActivityManagerUtils.getInstance().AppExit(mContext.get()!!)
        }
        return true
    }

    override fun onDestory() {
        // Unsubscribing stops RxBus from calling mView after the screen is gone.
        if (mSub != null) mSub!!.unsubscribe()
        mContext.clear()
    }


    fun getUpdate() {
        // The request carries the installed app's version code and version name.
        val data = HttpUtils.getBody(InputObject(request = UpdateRequest(SystemUtil.getAppVersionCode(mContext.get()), SystemUtil.getAppVersionName(mContext.get()))))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java)
                .versionUpdate(data), object : HttpUtils.OnResultListener<UpdateBean> {
            override fun onSuccess(t: UpdateBean?, msg: String) {
                if (t != null) {
                    // A null bean or any error code leaves the view uncalled, so no update check
                    // result is shown.
                    mView.getUpdateSuccess(t)
                }
            }

            override fun onMessage(id: Int, msg: String) {

            }
        })
    }

    /**
     * 更新Apk
     * @param bean
     */
    fun updateApk(bean: UpdateBean, isForce: Int) {
        // Cancel stores isUpdataHint as false and OK stores it as true. Back exits the whole app.
        // isForce is only passed on to the dialog.
        val onButtonClickListener = object : UpdataDialog.onButtonClickListener {
            override fun onCancleClick() {
                SharedPreferencesUtils.put(mContext.get()!!, "isUpdataHint", false)

            }

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onOkClick() {
                SharedPreferencesUtils.put(mContext.get()!!, "isUpdataHint", true)
            }

            override fun onBack() {
                ActivityManagerUtils.getInstance().AppExit(mContext.get()!!)
            }
        }
        UpdataDialog(mContext.get()!!, bean.versionName, bean.upDateContent, bean.downloadUrl, onButtonClickListener, isForce).show()
    }


    fun dialogVipHint(title: String, content: String, btText: String) {
        val listener = object : DeclareHintDialog.OnDialogClickListener {
            override fun onOk() {
                val bundle = Bundle()
                // The H5 VIP-center route gets the current user id and client token appended as
                // query parameters.
                bundle.putString("url", ApiConstant.HOST_H5 + "/#/vip/center?userId=" + UserConstant.USER_ID + "&token=" + ApiConstant.CLIENT_TOKEN)
                bundle.putString("title", mContext.get()!!.resources.getString(R.string.mine_vip_center))
                (mContext.get() as BaseActivity).startActivity(H5InteroperateActivity::class.java, bundle)
            }
        }
        // The context must be a BaseActivity, because the OK handler casts it to one to start
        // H5InteroperateActivity.
        DeclareHintDialog(mContext.get()!!, listener, title, content, btText).show()
    }

}
