/*
 * Handles the non-UI work of the user-profile screen for a MineView. It shows a photo-source
 * action sheet and a birthday date picker, sends user-info, VIP, update, feedback and
 * service-number requests through HttpUtils and RequestService, and listens on RxBus for app-wide
 * events. Results are passed back to mView rather than returned. The Context is held only weakly,
 * so the dialog methods need the screen to still be alive and must not run after onDestory clears
 * it. Call initRxBus to receive events; a successful updateUserInfo posts tag 251, which that same
 * subscription turns into mView.updateUserInfo.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.util.ConvertUtils
import com.dashen.utils.ToastUtils
import com.flyco.dialog.widget.ActionSheetDialog
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.QueryUserInfoDto
import com.md.smartcarchain.common.network.model.ServiceMobile
import com.md.smartcarchain.common.network.model.UserInfoBean
import com.md.smartcarchain.common.network.model.UserVipBean
import com.md.smartcarchain.common.network.request.FeedbackRequest
import com.md.smartcarchain.common.network.request.QueryUserInfo
import com.md.smartcarchain.common.network.request.UserInfoUpdateRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.MineView
import java.lang.ref.WeakReference
import java.util.Calendar
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Description：Mine Presenter
 */
open class MineHelper(context: Context, private val mView: MineView) : Presenter() {

    /**
     * Held weakly so this helper does not keep the screen alive; any get() may return null once
     * the context is cleared or collected.
     */
    private val mContext: WeakReference<Context>
    /**
     * Set by initRxBus and kept so onDestory can end it; it stays null if initRxBus is never
     * called.
     */
    private var mSub: Subscription? = null

    init {
        mContext = WeakReference<Context>(context)
    }

    override fun onCreate() {

    }

    /**
     * After this runs, mContext.get() returns null, so upLoadDialog and selectBirthday would fail
     * at their !! calls.
     */
    override fun onDestory() {
        if (mSub != null && mSub != null) {
            mSub!!.unsubscribe()
        }
        mContext.clear()
    }

    /**
     * 用户信息变化
     */
    fun initRxBus() {
        // Events are observed on the main thread, so the view callbacks below may touch the UI.
        mSub = RxBus.instance.toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // Tags other than these three are ignored. Tag 251 is also what
                        // updateUserInfo posts after a successful update.
                        when(messageEvent.tag){
                        //支付成功
                            311 -> mView.paySuccess()
                        //用户信息变化
                            251 -> mView.updateUserInfo()
                        //用户验证变化
                            253 -> mView.userAuthChange()
                        }
                    }
                })
    }


    /**
     * 获取头像
     */
    fun upLoadDialog() {

        // The order of this list sets the click positions handled below: index 0 is take photo and
        // 1 is album.
        val modelList = ArrayList<String?>()
        modelList.add(mContext.get()?.getString(R.string.take_photo))
        modelList.add(mContext.get()?.getString(R.string.album))
        val dialog = ActionSheetDialog(mContext.get(), modelList.toTypedArray(), null)
        dialog.isTitleShow(true)
                .title(mContext.get()?.getString(R.string.please_select_picture))
                .lvBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .titleTextColor(mContext.get()!!.resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .cancelText(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleTextSize_SP(16F).layoutAnimation(null)
                .cancelText(mContext.get()?.resources?.getString(R.string.sure_cancle)).show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnOperItemClickL { _, _, position, _ ->
            dialog.dismiss()
            // Positions follow modelList order; any other position only dismisses the sheet.
            when (position) {
            //拍照
                0 -> {
                    mView.takePic()
                    dialog.dismiss()
                }
            //从相册选择
                1 -> {
                    mView.selectPic()
                    dialog.dismiss()
                }
            }
        }
    }


    /**
     * 选择生日
     */
    fun selectBirthday(currentSelectTime: String?) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added to get 1–12, the same numbering as the
        // picker and the parsed text.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        var currentYear = year
        var currentMonth = month
        var currentDay = day
        // Expects "year-month-day" text: for example, "1990-05-20" gives 1990, 5, 20. Null or
        // blank text, or text that does not split into exactly three parts, keeps today's date.
        if (currentSelectTime != null && currentSelectTime.trim { it <= ' ' }.isNotEmpty()) {
            val list = currentSelectTime.split("-")
            if (list.size == 3) {
                // Parsing stops at the first bad part, so "1990-ab-20" sets the year to 1990 but
                // leaves the month and day at today's values.
                try {
                    currentYear = Integer.valueOf(list[0])
                    currentMonth = Integer.valueOf(list[1])
                    currentDay = Integer.valueOf(list[2])
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        // The context must be a BaseActivity; otherwise this cast throws.
        val picker = DatePicker((mContext.get() as BaseActivity))
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(mContext.get(), 10f))
        // Choices run from 1900-01-01 up to today, so a future birthday cannot be picked.
        picker.setRangeEnd(year, month, day)
        picker.setRangeStart(1900, 1, 1)
        picker.setSelectedItem(currentYear, currentMonth, currentDay)

        picker.setTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker.setLabelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker.setDividerColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker.setCancelTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker.setSubmitTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker.setTopLineColor(mContext.get()!!.resources.getColor(R.color.base_theme))
        picker.setResetWhileWheel(false)

        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                // The parts are joined with dashes, the same shape this method parses, so the
                // result can come back in as currentSelectTime next time.
                mView.selectBirthdaySuccess("$year-$month-$day")
            }
        })
        picker.show()
    }


    /**
     * 获取用户信息
     */
    fun getUserInfoData(request: UserRequest) {
        // Every request method here follows the same pattern: the request is wrapped in an
        // InputObject, turned into a body, and sent through one RequestService call, and the
        // outcome reaches the view only through the listener.
        val body = HttpUtils.getBody(InputObject(reqObject = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).userInfo(body), object : HttpUtils.OnResultListener<UserInfoBean> {
            override fun onSuccess(t: UserInfoBean?, msg: String) {
                mView.onDataSuccess(t,msg)
                Log.d("--userInfo--",t.toString())
            }

            override fun onError(error: Throwable, msg: String) {
                // The listener's default onError runs first, then the view gets the message.
                super.onError(error, msg)
                mView.onDataError(msg)
            }

            // Coded server messages are not forwarded for this request.
            override fun onMessage(errorCode: Int, msg: String) {
            }
        })
    }

    /**
     * 获取用户vip信息
     */
    fun getUserVipData(request: UserRequest) {
        val body = HttpUtils.getBody(InputObject(reqObject = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).userVip(body), object : HttpUtils.OnResultListener<ArrayList<UserVipBean>> {
            // The VIP data arrives as a list, and a null result is passed to the view unchanged.
            override fun onSuccess(t: ArrayList<UserVipBean>?, msg: String) {
                mView.onVipDataSuccess(t,msg)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.onVipDataError(msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }
        })
    }

    /**
     * UserUpdate
     */
    fun updateUserInfo(request: UserInfoUpdateRequest) {
        val body = HttpUtils.getBody(InputObject(reqObject = request))
        // The outcome is decided in onMessage rather than onSuccess: errorCode 0 counts as success
        // and any other code as failure.
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).updateUserInfo(body), object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any?, msg: String) {

            }

            override fun onMessage(errorCode: Int, msg: String) {
                // The server message is toasted whatever the code, before the view is told.
                ToastUtils.showToast(App.context, msg)
                if (errorCode == 0) {
                    mView.onUserUpdateSuccess(msg)
                    // Posting tag 251 tells every RxBus subscriber, including the one set up by
                    // initRxBus, that user info changed.
                    RxBus.instance.post(MessageEvent(251, ""))
                }else{
                    mView.onUserUpdateError(msg)
                }
            }

            // Transport errors for this update are not reported to the view or the user.
            override fun onError(error: Throwable, msg: String) {

            }
        })
    }

    /**
     * query UserInfo
     */
    fun queryUseInfo(request: QueryUserInfo) {
        val body = HttpUtils.getBody(InputObject(reqObject = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).queryUserInfo(body), object : HttpUtils.OnResultListener<QueryUserInfoDto> {
            override fun onSuccess(t: QueryUserInfoDto?, msg: String) {
                // The result is only logged, and only its storeUserType; nothing is passed to the
                // view, and messages and errors are dropped.
                Log.d("----smart-",t?.storeUserType)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onError(error: Throwable, msg: String) {

            }
        })
    }

    /**
     * feedback submit
     */
    fun feedbackSubmit(request: FeedbackRequest) {
        val body = HttpUtils.getBody(InputObject(reqObject = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).feedback(body), object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any?, msg: String) {
            }

            override fun onMessage(errorCode: Int, msg: String) {
                ToastUtils.showToast(App.context, msg)
                // Only errorCode 0 reaches the view. Other codes just show the toast, and
                // transport errors in onError stay silent.
                if (errorCode == 0) {
                    mView.onFeedbackSuccess()
                }
            }

            override fun onError(error: Throwable, msg: String) {

            }
        })
    }

    /**
     *  getServiceMobile
     */

    fun getServiceMobile(request: Any) {
        // The request is typed Any, so whatever object is given is wrapped as reqObject as it is.
        // Only a successful result reaches the view.
        val body = HttpUtils.getBody(InputObject(reqObject = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).serviceMobile(body), object : HttpUtils.OnResultListener<ServiceMobile> {
            override fun onSuccess(t: ServiceMobile?, msg: String) {
                mView.onServiceMobile(t,msg)
            }

            override fun onError(error: Throwable, msg: String) {
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }
        })
    }

}
