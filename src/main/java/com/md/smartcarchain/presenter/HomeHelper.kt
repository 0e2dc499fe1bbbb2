/*
 * Turns home-screen requests into network calls and passes each result to the HomeView. It also
 * listens on RxBus for club picks and read messages. Each fetch method wraps its request, or the
 * current user ID, in an InputObject and turns it into a body with HttpUtils.getBody. It sends
 * that body through the RequestService from RetrofitHelper, then sends success to the view's
 * success callback and failure to its error callback; every onMessage callback is empty. The only
 * state is the RxBus subscription, which initRxBus creates and onDestory ends. The banner and GPS
 * helpers act only on the widget, activity or fragment passed to them.
 */
package com.md.smartcarchain.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.Banner
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.HomeDataBean
import com.md.smartcarchain.common.network.model.HotActivityListBean
import com.md.smartcarchain.common.network.model.SearchHistoryBean
import com.md.smartcarchain.common.network.model.UnreadMsgBean
import com.md.smartcarchain.common.network.model.UserSettingBean
import com.md.smartcarchain.common.network.request.HomeRequest
import com.md.smartcarchain.common.network.request.HotActivityRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.GpsUtils
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.HomeView
import com.md.smartcarchain.view.adapter.home.HomeBannerHolderView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Presenter of the home tab, its search and the message badge: user setting, unread count, home
 * data, hot activities, the banner and the GPS hint. Failures go to the view's error callbacks
 * only, without a toast.
 */
class HomeHelper(context: Context, private val mView: HomeView) : Presenter() {

    /**
     * Holds the RxBus subscription made by initRxBus. It stays null until then, so onDestory does
     * nothing if initRxBus never ran.
     */
    private var mSub: Subscription? = null

    /**
     * Newest search first, so the oldest entry sits last and is the one evicted.
     */
    val historyComparator: Comparator<SearchHistoryBean> =
            Comparator { a, b -> b.searchTime.compareTo(a.searchTime) }

    /**
     * Nothing to set up here; the RxBus listener starts only when the screen calls initRxBus.
     */
    override fun onCreate() {}

    override fun onDestory() {
        mSub?.unsubscribe()
    }

    /**
     * 101: a club was picked (ClubSelectActivity); 104: messages were read (message centre).
     */
    fun initRxBus() {
        // subscribeOn io with observeOn mainThread makes the view callbacks below run on the main
        // thread, where they may touch widgets.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // Any other tag is ignored. Tag 101 casts its payload to ClubData and
                        // throws ClassCastException if something else was posted with that tag.
                        when (messageEvent.tag) {
                            101 -> mView.selectClubSuccess(messageEvent.t as ClubData)
                            // Tag 104 uses no payload; the view is only told to refresh its count.
                            104 -> mView.refreshMsgCount()
                        }
                    }
                })
    }

    fun getUserSetting() {
        // Only the stored user ID is sent, so the result is for whichever user
        // UserConstant.USER_ID holds at call time.
        val body = HttpUtils.getBody(InputObject(request = UserRequest(UserConstant.USER_ID)))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getUserSetting(body),
                object : HttpUtils.OnResultListener<UserSettingBean> {
                    override fun onSuccess(t: UserSettingBean?, msg: String) {
                        // t may be null; the view receives it unchecked, together with the server
                        // message.
                        mView.getUserSettingSuccess(t, msg)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        // Only the message reaches the view; the Throwable is dropped.
                        mView.getUserSettingError(msg)
                    }

                    // Anything HttpUtils reports through onMessage is ignored by this listener.
                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    fun getUnreadMsgCount() {
        // Same body as getUserSetting: only the user ID.
        val body = HttpUtils.getBody(InputObject(request = UserRequest(UserConstant.USER_ID)))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getUnreadMsgCount(body),
                object : HttpUtils.OnResultListener<UnreadMsgBean> {
                    override fun onSuccess(t: UnreadMsgBean?, msg: String) {
                        mView.getUnreadMsgCountSuccess(t, msg)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getUnreadMsgCountError(msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    fun getHomeData(request: HomeRequest) {
        // The caller builds the whole HomeRequest; this method only wraps and sends it.
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getHomeData(body),
                object : HttpUtils.OnResultListener<HomeDataBean> {
                    override fun onSuccess(t: HomeDataBean?, msg: String) {
                        mView.getHomeDataSuccess(t, msg)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getHomeDataError(msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    fun getHotActivityData(request: HotActivityRequest) {
        // Same wrap-and-send pattern as getHomeData, with the caller's HotActivityRequest.
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getHotActivityData(body),
                object : HttpUtils.OnResultListener<HotActivityListBean> {
                    override fun onSuccess(t: HotActivityListBean?, msg: String) {
                        mView.getHotActivityDataSuccess(t, msg)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getHotActivityDataError(msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    /**
     * Fills the banner with the pictures of list; a tap reports the tapped banner to the view.
     */
    fun initBanner(banner: ConvenientBanner, list: List<Banner>) {
        // The creator lambda makes a new HomeBannerHolderView for each page it is asked for.
        banner.setPages(CBViewHolderCreator { HomeBannerHolderView() }, list)
        // position indexes the same list given to setPages, so list[position] is the tapped
        // banner. The lambda keeps its own reference to that list.
        banner.setOnItemClickListener(OnItemClickListener { position -> mView.onBannerItemClick(position, list[position]) })
    }

    /**
     * Asks to turn on GPS; OK opens the location settings with request code 4, whose result the
     * screen handles in onActivityResult.
     */
    fun openGpsHint(activity: Activity) {
        // GPS_HINT is the dialog text; cancelling does nothing.
        GpsUtils.dialogHint(object : GpsUtils.OnDialogListener {
            // Started for result so the activity's onActivityResult receives GPS_REQUEST when the
            // user comes back from the settings screen.
            override fun onOk() = activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)
            override fun onCancle() {}
        }, GPS_HINT, activity)
    }

    /**
     * Fragment variant: the result goes to the fragment's onActivityResult. requireContext throws
     * if the fragment is not attached when this is called.
     */
    fun openGpsHint(fragment: Fragment) {
        GpsUtils.dialogHint(object : GpsUtils.OnDialogListener {
            override fun onOk() = fragment.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)
            override fun onCancle() {}
        }, GPS_HINT, fragment.requireContext())
    }

    companion object {
        /**
         * Shared by both openGpsHint overloads, so either path comes back with the same request
         * code.
         */
        private const val GPS_REQUEST = 4
        private const val GPS_HINT = "定位需要打开GPS，是否去设置？"
    }
}
