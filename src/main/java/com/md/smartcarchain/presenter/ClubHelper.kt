/*
 * Fetches club data for a ClubView and listens for city selections posted on RxBus. Each fetch
 * method wraps its request in InputObject, turns it into a body with HttpUtils.getBody, calls a
 * RequestService endpoint and hands the outcome to the matching success or error callback on
 * mView. Status codes from onMessage are ignored throughout. City selection arrives separately:
 * initRxBus must be called before selectCitySuccess can fire, and onDestory ends that
 * subscription. The only shared state is mSub, plus a weak context reference that is cleared on
 * destroy.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.ClubGroupBean
import com.md.smartcarchain.common.network.model.clubCityBean
import com.md.smartcarchain.common.network.request.ApplyClubRequest
import com.md.smartcarchain.common.network.request.SameClubListRequest
import com.md.smartcarchain.common.network.request.SaveClubSettingRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.ClubView

import java.lang.ref.WeakReference
import java.util.ArrayList

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ClubHelper(context: Context, val mView: ClubView) : Presenter() {

    private val mContext: WeakReference<Context> = WeakReference(context)
    /**
     * Holds the RxBus subscription between initRxBus and onDestory and is null until initRxBus
     * runs. A second initRxBus call replaces it, so only the latest subscription is unsubscribed
     * later.
     */
    private var mSub: Subscription? = null

    fun initRxBus() {
        // Events are subscribed on the io scheduler but observed on the Android main thread, so
        // mView callbacks run on the UI thread.
        mSub = RxBus.instance.toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // 100: selected city event
                        when (messageEvent.tag) {
                            // Events with any other tag are ignored. The as cast throws if an
                            // event tagged 100 carries anything other than a clubCityBean, and a
                            // null t also fails this non-null cast.
                            100 -> mView.selectCitySuccess(messageEvent.t as clubCityBean )
                        }
                    }
                })
    }

    override fun onDestory() {
        // The null check lets this run even when initRxBus was never called.
        if (mSub != null) mSub!!.unsubscribe()
        mContext.clear()
    }

    override fun onCreate() {

    }


    /**
     * 获取组通讯录列表
     */
    fun getClubGroupData(request: UserRequest) {

        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.clubMineList(
                HttpUtils.getBody(InputObject(request = request)))

        HttpUtils.request(observer, object : HttpUtils.OnResultListener<ClubGroupBean> {
            override fun onSuccess(t: ClubGroupBean?, msg: String) {
                mView.onClubSuccess(t, msg)
            }

            override fun onError(error: Throwable, msg: String) {
                // Both the listener's default onError and the view's onClubError run, with the
                // default first.
                super.onError(error, msg)
                mView.onClubError(msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

        })
    }
    /**
     * 我所在的车友会
     */
    fun getMineClub() {

        val service = RetrofitHelper.getRequest(RequestService::class.java)
        // The user id is read from UserConstant.USER_ID at call time, so it reflects whichever id
        // is set when this method runs.
        val observer = service.getMineClub(
                HttpUtils.getBody(InputObject(request=UserRequest(UserConstant.USER_ID))))
        HttpUtils.request(observer, object : HttpUtils.OnResultListener<ArrayList<ClubData>> {
            override fun onSuccess(list: ArrayList<ClubData>?, msg: String) {
                mView.getMineClubSuccess(list, msg)
            }

            override fun onError(error: Throwable, msg: String) {
                // Unlike getClubGroupData, this does not call the default onError; only the view
                // is told.
                mView.getMineClubError(msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

        })
    }
    /**
     * 全国的车友会
     */
    fun getSameClub(request: SameClubListRequest) {

        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.getSameClub(
                HttpUtils.getBody(InputObject(request=request)))
        HttpUtils.request(observer, object : HttpUtils.OnResultListener<ArrayList<ClubData>> {
            override fun onSuccess(list: ArrayList<ClubData>?, msg: String) {
                mView.getSameClubSuccess(list, msg)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.getSameClubError(msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

        })
    }

    /**
     * 获取开通的城市列表
     */
    fun getOpenCityList(){
        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.getOpenCityList(
                HttpUtils.getBody(InputObject(request= Any())))
        HttpUtils.request(observer, object : HttpUtils.OnResultListener<ArrayList<clubCityBean>> {
            override fun onSuccess(list: ArrayList<clubCityBean>?, msg: String) {
                mView.getOpenCityListSuccess(list, msg)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
                mView.getOpenCityListError(msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

        })
    }
    /**
     * 申请车友会
     */
    fun applyClub(request: ApplyClubRequest){
        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.applyClub(
                HttpUtils.getBody(InputObject(request= request)))
        HttpUtils.request(observer, object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(`object`: Any?, msg: String) {
                // Only the server message reaches the view and the returned object is discarded.
                // Failures get no view callback in this method.
                mView.applyClubSuccess(msg)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

        })
    }
    /**
     * 车友会聊天呢设置
     */
    fun settingSave(request: SaveClubSettingRequest){
        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.settingSave(
                HttpUtils.getBody(InputObject(request= request)))
        HttpUtils.request(observer, object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(`object`: Any?, msg: String) {
                // As with applyClub, success passes only msg, and errors go only to the listener's
                // default onError.
                mView.settingSaveSuccess(msg)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {
            }

        })
    }

}
