/*
 * Turns a tapped or pushed message into navigation, and wraps the message-list network calls for
 * the message view. selectJump switches on messageType and then messageSubType. Where needed it
 * parses the JSON param into a detail bean and builds H5 URLs carrying the user id and client
 * token. It then usually hands off to toSelectTypeJump, which either starts the activity from the
 * given context as a new task (push) or goes through the held BaseActivity (in-app). The weakly
 * held context is shared by in-app jumps, getMyGarage and toVipPage, so those paths depend on
 * onDestory not having run yet. getMsgList reports back to the view, while updateMessageStatus
 * ignores its result.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.dashen.utils.GsonUtils
import com.dashen.utils.LogUtils
import com.dashen.utils.ToastUtils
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
import com.md.smartcarchain.common.network.model.CarAuthCommitBean
import com.md.smartcarchain.common.network.model.GarageBean
import com.md.smartcarchain.common.network.model.MsgActivityDetailBean
import com.md.smartcarchain.common.network.model.MsgBean
import com.md.smartcarchain.common.network.model.MsgClubDetailBean
import com.md.smartcarchain.common.network.model.MsgListBean
import com.md.smartcarchain.common.network.model.MsgNewsDetailBean
import com.md.smartcarchain.common.network.request.MsgListRequest
import com.md.smartcarchain.common.network.request.UpdateMsgStatusRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.MsgView
import com.md.smartcarchain.view.activity.auth.AuthResultActivity
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.activity.home.MainActivity
import com.md.smartcarchain.view.activity.mine.CollectNotesActivity
import com.md.smartcarchain.view.activity.mine.MineCarBabyActivity
import com.md.smartcarchain.view.activity.msg.MsgCenterActivity
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.lang.ref.WeakReference

class MsgHelper(context: Context, val mView: MsgView) : Presenter() {

    /**
     * Cleared in onDestory. In-app jumps, getMyGarage and toVipPage read it back. In-app jumps
     * expect a BaseActivity here.
     */
    private val mContext = WeakReference<Context>(context)

    /**
     * Holds the RxBus subscription made by initRxBus so onDestory can unsubscribe it; it stays
     * null until initRxBus is called.
     */
    private var mSub: Subscription? = null

    /**
     * Default handler for the driving monthly report: puts the given URL and a fixed title into a
     * bundle and starts H5InteroperateActivity as a new task. It is a public var, so callers can
     * swap in another handler; selectJump's type 7 subtypes 1, 3 and 4 all go through it.
     */
    var skip: (context: Context, pathUrl: String) -> Unit = { context, pathUrl ->

        val bundle = Bundle()
        bundle.putString("url", pathUrl)
        bundle.putString("title", "驾驶月报")

        startActivity(context, H5InteroperateActivity::class.java, bundle)
    }

    fun initRxBus() {
        // Receives every MessageEvent posted on RxBus, subscribing on the io scheduler and
        // delivering on the main thread; the handler only logs the event's tag.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        LogUtils.d("-----------java---------刷新消息Main：" + messageEvent.tag)
                        messageEvent.tag
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        e.printStackTrace()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                    }
                })
    }

    override fun onCreate() {

    }

    /**
     * Unsubscribing stops further bus deliveries; after the reference is cleared, mContext.get()
     * returns null, so getMyGarage's callback returns without navigating and toVipPage stores a
     * null title.
     */
    override fun onDestory() {
        mSub?.unsubscribe()
        mContext.clear()
    }

    /**
     * @param bean   消息内容
     * @param context
     * @param isPush 是否是通知
     */
    fun selectJump(bean: MsgBean, context: Context, isPush: Boolean) {
        Log.d("-message--", bean.toString())
        // Dispatches first on messageType, then on messageSubType; unknown types and subtypes fall
        // into empty branches and do nothing. isPush is passed down so the final jump knows
        // whether to start a new task from the given context or go through the held BaseActivity.
        when (bean.messageType) {
            //1代表：气象信息
            1 -> {
                toVipPage(context, isPush)
            }

            //2代表：和车辆信息有关的消息
            2 -> {
                when (bean.messageSubType) {

                    //1代表 车辆信息 -》 跳转到 会员办理界面
                    1 -> {
                        toVipPage(context, isPush)
                    }

                    //2代表 车辆信息 -》 跳转到 俱乐部H5界面(俱乐部消息)
                    2 -> {
                        // The club param is parsed from JSON. The URL gets the user id, then the
                        // token only when the club URL shares scheme, host and port with HOST_H5,
                        // then the club id. For example a same-origin url X gives
                        // X?userId=U&token=T&clubId=C, while a foreign host gives
                        // X?userId=U&clubId=C.
                        val clubDetailEntity = GsonUtils.fromJson<MsgClubDetailBean>(bean.param, MsgClubDetailBean::class.java)
                        val bundle = Bundle()
                        val path = (clubDetailEntity!!.url
                                + "?userId="
                                + UserConstant.USER_ID
                                + tokenParam(clubDetailEntity!!.url)
                                + "&clubId="
                                + clubDetailEntity!!.clubId)

                        bundle.putString("url", path)
                        toH5InteroperatePage(context, bundle, isPush)

                    }

                    //3代表 车辆信息 -》 跳转到 会员办理界面(违章消息)
                    3 -> {
                        toVipPage(context, isPush)
                    }

                    //4代表 车辆信息 -》 跳转到 车辆认证结果页面 (支付消息--一定是认证通过)
                    4 -> {
                        // Payment messages of this subtype always mean a passed authentication, so
                        // type 1, page index 0 and car id 0 are fixed rather than read from the
                        // param.
                        toAuthResultPage(context, 1, 0, 0, isPush)

                    }

                    //5代表 车辆信息 -》 跳转到 车库 (审核消息)
                    5 -> {
                        // Checks only the top activity. If MainActivity is on top, it just
                        // switches to tab 1 on the UI thread. Otherwise it opens MainActivity with
                        // tab 1 in the bundle and posts the car-auth-success event for any
                        // subscriber.
                        val mainActivity = ActivityManagerUtils.getInstance().topActivity
                        if (mainActivity is MainActivity) {//如果当前界面存在mainActivity界面, 则切换到车库Tab即可
                            mainActivity!!.runOnUiThread { mainActivity!!.changeTab(1) }
                        } else {//否则跳转到MainActivity,同时发送审核成功推送事件
                            val bundle = Bundle()
                            val carPage = 1
                            bundle!!.putInt("tab", carPage)
                            toSelectTypeJump(context, bundle, isPush, MainActivity::class.java)
                            RxBus.getInstance()
                                    .post(MessageEvent(Constant.CAR_AUTH_SUCCESS_PUSH, true))
                        }
                    }

                    //6代表 车辆信息 -》 跳转到 车辆认证结果页面 (支付消息--认证失败)
                    6 -> {
                        // Failed authentication: type 2, page index 1, and the car id read from
                        // the param parsed as a CarAuthCommitBean.
                        toAuthResultPage(context, 2, 1, GsonUtils.fromJson<CarAuthCommitBean>(bean.param, CarAuthCommitBean::class.java).carId, isPush)
                    }

                    else -> {
                    }
                }
            }
            //3代表：活动信息
            3 -> {
                when (bean.messageSubType) {

                    //1代表 活动信息 -》 跳转到 H5详情
                    1 -> {
                        // Activity subtypes 1, 2 and 3 all open the same H5 activity detail page
                        // for the activityId in the param.
                        toActivityDetailPage(context, GsonUtils.fromJson<MsgActivityDetailBean>(bean.param, MsgActivityDetailBean::class.java).activityId, isPush)
                    }
                    //2代表 活动信息 -》 跳转到 H5详情
                    2 -> {
                        toActivityDetailPage(context, GsonUtils.fromJson<MsgActivityDetailBean>(bean.param, MsgActivityDetailBean::class.java).activityId, isPush)
                    }
                    //3代表 活动信息 -》 跳转到 H5详情
                    3 -> {
                        toActivityDetailPage(context, GsonUtils.fromJson<MsgActivityDetailBean>(bean.param, MsgActivityDetailBean::class.java).activityId, isPush)
                    }
                    else -> {
                    }
                }
            }
            //4代表：资讯消息
            4 -> {
                when (bean.messageSubType) {

                    // 1.代表 资讯消息 -》 跳转到 资讯H5界面
                    1 -> {
                        // Same URL scheme as the club branch, but ending in &newsId=; the token
                        // again appears only when the news URL is on the HOST_H5 origin.
                        val newDetailBean = GsonUtils.fromJson<MsgNewsDetailBean>(bean.param, MsgNewsDetailBean::class.java)
                        val bundle = Bundle()
                        val path = (newDetailBean!!.url
                                + "?userId="
                                + UserConstant.USER_ID
                                + tokenParam(newDetailBean!!.url)
                                + "&newsId="
                                + newDetailBean!!.newsId)

                        bundle.putString("url", path)
                        toH5InteroperatePage(context, bundle, isPush)
                    }

                    //2代表 资讯消息 -》 跳转到 活动H5详情
                    2 -> {
                        toActivityDetailPage(context, GsonUtils.fromJson<MsgActivityDetailBean>(bean.param, MsgActivityDetailBean::class.java).activityId, isPush)
                    }
                    else -> {
                    }
                }
            }

            //5代表：车宝消息
            5 -> {
                //直接跳转到车报告
                getMyGarage(UserRequest(UserConstant.USER_ID))
            }

            //6代表：注册的消息
            6 -> {
                // Registration messages navigate only when they come from a notification; inside
                // the app the tap leaves the user where they are.
                if (isPush) {//通知消息，跳转到MsgCenterActivity界面，否则不跳转
                    toSelectTypeJump(context, Bundle(), isPush, MsgCenterActivity::class.java)
                }
            }

            //7代表：车机推送消息
            7 -> {
                val param = bean.param
                // JSONObject(param) throws JSONException if param is not a JSON object, and that
                // exception leaves selectJump before any navigation.
                val json = JSONObject(param)
                var deviceId: String? = null
                var deviceType: String? = null

                // With the nested tries, a missing deviceType leaves both fields null. A missing
                // deviceId leaves only deviceId null. A missing url key throws after deviceId is
                // already set. A null field becomes the text "null" in the report URL.
                try {
                    deviceType = json.getString("deviceType")
                    try {
                        deviceId = json.getString("deviceId")
                        json.getString("url")
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                }

                // Built once before the subtype switch; subtypes 1, 3 and 4 pass it to skip, and
                // the other subtypes do not read it.
                val reportUrl = ApiConstant.HOST_H5 + "/#/car/report/month?token=" + ApiConstant.CLIENT_TOKEN + "&userId=" + UserConstant.USER_ID + "&deviceId=" + deviceId + "&deviceType=" + deviceType
                Log.d("PushMessageReceiver", "deviceId=" + deviceId + "&deviceType=" + deviceType)

                when (bean.messageSubType) {

                    //跳转到驾驶月报
                    1 -> skip(context, reportUrl)

                    //跳转到首页
                    2 -> {
                        // Subtype 2 returns to the home screen: CLEAR_TOP finishes activities
                        // above an existing MainActivity in the task, and NEW_TASK lets a
                        // non-activity context start it.
                        val intent = Intent(context, MainActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(intent)
                    }

                    //跳转到驾驶月报
                    3 -> skip(context, reportUrl)

                    //跳转到驾驶月报
                    4 -> skip(context, reportUrl)

                    //跳转到车宝页面
                    5 -> {
                        // Subtype 5 uses only NEW_TASK, so the car-baby page opens on top of
                        // whatever is already showing.
                        val intent = Intent(context, MineCarBabyActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context!!.startActivity(intent)
                    }

                }
            }

            //8代表：跟注册有关的消息
            8 -> {
                when (bean.messageSubType) {

                    // 1.代表 认证失败消息 -》 跳转到 CollectNotesActivity
                    1 -> {
                        // Needs a store id: with a null or empty STORE_ID the method returns
                        // without navigating; otherwise the id goes out as the storeId extra.
                        if (TextUtils.isEmpty(UserConstant.STORE_ID)) {
                            return
                        } else {
                            val bundle = Bundle()
                            bundle!!.putString("storeId", UserConstant.STORE_ID)
                            val intent = Intent(context, CollectNotesActivity::class.java)
                            intent.putExtras(bundle)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context!!.startActivity(intent)
                        }
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * NEW_TASK lets this start from a non-activity context such as one handed in by a push. skip
     * uses it, and so does getMyGarage when the held context is not a BaseActivity.
     */
    protected fun startActivity(context: Context, cls: Class<*>, bundle: Bundle) {
        val intent = Intent(context, cls)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * Fetches the user's garage. If bindStatus is 1, it opens the weekly driving report for the
     * active goods entry; any other bindStatus shows the bind hint toast. onError and onMessage
     * are empty, so a failed call shows nothing.
     */
    fun getMyGarage(request: UserRequest) {
        //创建请求参数
        val body = HttpUtils.getBody(InputObject(data = request))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).myGarage(body), object : HttpUtils.OnResultListener<GarageBean> {
            override fun onError(error: Throwable, msg: String) {

            }

            override fun onSuccess(t: GarageBean?, msg: String) {
                var deviceNo: String? = null
                var goodsTypeId: Long? = null

                // Every entry with activeStatus 1 overwrites the previous pick, so with several
                // active entries the last one wins. With none, deviceNo and goodsTypeId stay null
                // and appear as "null" in the URL.
                for (deviceGoods in t!!.goodsList!!) {
                    //选中已激活的配件
                    if (deviceGoods.activeStatus != null && deviceGoods.activeStatus == 1) {
                        deviceNo = deviceGoods.deviceNo
                        goodsTypeId = deviceGoods.goodsTypeId
                    }
                }// 如果存在绑定关系,则跳转到驾驶周报
                if (t!!.bindStatus == 1) {
                    val bundle = Bundle()
                    bundle.putString("url", ApiConstant.HOST_H5 + "/#/car/report/week?token="
                            + ApiConstant.CLIENT_TOKEN + "&userId=" + UserConstant.USER_ID
                            + "&deviceId=" + deviceNo + "&deviceType=" + goodsTypeId)
                    bundle.putString("title", "驾驶周报")

                    // If onDestory already cleared the context, the weekly report is skipped
                    // without any message.
                    val holder = mContext.get() ?: return
                    if (holder is BaseActivity) {
                        holder.startActivity(H5InteroperateActivity::class.java, bundle)
                    } else {
                        startActivity(holder, H5InteroperateActivity::class.java, bundle)
                    }
                } else {
                    // Shown only while the held context is still set.
                    mContext.get()?.let { ToastUtils.showToast(App.context, it.getString(R.string.car_bind_hint)) }
                }
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }


        })
    }

    /**
     * 到车辆认证结果页面
     *
     * @param context
     * @param type     1认证成功,2认证失败
     * @param pageType
     * @param push     是否是通知 消息跳转
     */
    private fun toAuthResultPage(context: Context, type: Int, pageType: Int, carId: Long, push: Boolean) {
        val bundle = Bundle()
        bundle!!.putInt("type", type)
        bundle!!.putInt("pageIndex", pageType)
        bundle!!.putLong("carId", carId)
        toSelectTypeJump(context, bundle, push, AuthResultActivity::class.java)
    }

    /**
     * 到活动详情页面
     *
     * @param activityId
     * @param push       是否是通知 消息跳转
     */
    private fun toActivityDetailPage(context: Context, activityId: Long, push: Boolean) {
        // The activity page is always on HOST_H5, so the token is appended unconditionally, unlike
        // the club and news URLs.
        val noticeActivityDetail = Bundle()
        noticeActivityDetail!!.putString("url",
                ApiConstant.HOST_H5
                        + "/#/activity/detail?userId=" + UserConstant.USER_ID
                        + "&token=" + ApiConstant.CLIENT_TOKEN
                        + "&activityId=" + activityId)
        toH5InteroperatePage(context, noticeActivityDetail, push)
    }

    /**
     * 到vip页面
     *
     * @param push 是否是通知 消息跳转
     */
    fun toVipPage(context: Context, push: Boolean) {
        val bundle = Bundle()
        bundle!!.putString("url", ApiConstant.HOST_H5 + "/#/vip/center?userId=" + UserConstant.USER_ID + "&token=" + ApiConstant.CLIENT_TOKEN)
        // The title comes from the held context, so after onDestory it is null while the URL is
        // still set.
        bundle!!.putString("title", mContext.get()?.getString(R.string.mine_vip_center))
        toH5InteroperatePage(context, bundle, push)
    }


    private fun toH5InteroperatePage(context: Context, bundle: Bundle, push: Boolean) {
        toSelectTypeJump(context, bundle, push, H5InteroperateActivity::class.java)
    }

    /**
     * Returns "&token=" plus the client token only when url has the same scheme and host as
     * HOST_H5 (ignoring case) and the same port; a null url or any mismatch returns "". Ports are
     * compared as parsed: two unspecified ports are both -1 and match, but an explicit 443 against
     * an implicit one does not.
     */
    private fun tokenParam(url: String?): String {
        if (url == null) return ""
        val target = Uri.parse(url)
        val base = Uri.parse(ApiConstant.HOST_H5)
        val sameOrigin = target.scheme != null && target.scheme.equals(base.scheme, true)
                && target.host != null && target.host.equals(base.host, true)
                && target.port == base.port
        return if (sameOrigin) "&token=" + ApiConstant.CLIENT_TOKEN else ""
    }

    /**
     * 根据条件来设置跳转的过程
     *
     * @param bundle
     * @param push   是否是通知 消息跳转
     * @param clazz  跳转的类别
     */
    private fun <T> toSelectTypeJump(context: Context, bundle: Bundle, push: Boolean, clazz: Class<T>) {
        // Push jumps start from the passed context with NEW_TASK and CLEAR_TOP. In-app jumps
        // ignore the passed context and cast the held one, which must be a BaseActivity that
        // onDestory has not cleared.
        if (push) {
            val intent = Intent(context, clazz)
            intent.putExtras(bundle)
            intent!!.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context!!.startActivity(intent)
        } else {
            (mContext!!.get() as BaseActivity).startActivity(clazz, bundle)
        }
    }


    /**
     * 发送刷新全部消息的事件
     *
     * @param bean 消息内容
     */
    fun selectRefresh(bean: MsgBean, context: Context) {
        // Posts event code 104 with true, which the doc above describes as refreshing all
        // messages; the bean and context do not affect the event.
        RxBus.getInstance().post(MessageEvent(104, true))

        bean.messageType
    }

    /**
     * Success and error results are forwarded to the view together with the server message;
     * onMessage codes are dropped.
     */
    fun getMsgList(request: MsgListRequest) {
        //创建请求参数
        val body = HttpUtils.getBody(InputObject(data = request))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getMsgList(body), object : HttpUtils.OnResultListener<MsgListBean> {
            override fun onSuccess(bean: MsgListBean?, msg: String) {
                mView.getMsgListSuccess(bean, msg)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
                mView.getMsgListError(msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }

        })
    }

    /**
     * All three callbacks are empty, so the caller learns nothing about whether the status update
     * succeeded.
     */
    fun updateMessageStatus(request: UpdateMsgStatusRequest) {
        //创建请求参数
        val body = HttpUtils.getBody(InputObject(data = request))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).updateMessageStatus(body), object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(bean: Any?, msg: String) {

            }

            override fun onError(error: Throwable, msg: String) {

            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

        })
    }

}
