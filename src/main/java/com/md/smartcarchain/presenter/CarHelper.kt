/*
 * A presenter for the car screens: it sends car requests (brand, series, car list, default car,
 * delete, details, garage, safe travel, Idas) and hands each result to CarView. It also opens
 * confirmation hints and moves between activities. Every request wraps its argument in
 * InputObject, turns it into a body with HttpUtils.getBody, and passes the RequestService call and
 * a listener to HttpUtils.request. The weak Context is shared by the hint, navigation and dial
 * helpers, so those helpers only work while it still holds a BaseActivity. RxBus links presenters:
 * setDefault and deleteCar post tag 259 and changeCar posts tag 258, and initRxBus turns those
 * tags back into view calls.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.dashen.utils.ToastUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.BrandBean
import com.md.smartcarchain.common.network.model.CarDetails
import com.md.smartcarchain.common.network.model.CarGroup
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.model.DeleteCarBean
import com.md.smartcarchain.common.network.model.GarageBean
import com.md.smartcarchain.common.network.model.SafeTravelBean
import com.md.smartcarchain.common.network.request.CarTypeRequest
import com.md.smartcarchain.common.network.request.IdasRequest
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.CarView
import com.md.smartcarchain.view.activity.auth.AuthActivity
import com.md.smartcarchain.view.activity.auth.AuthResultActivity
import com.md.smartcarchain.view.activity.mine.MineInfoActivity

import java.lang.ref.WeakReference

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The Context is used only through mContext; the view is held strongly for the presenter's
 * lifetime.
 */
class CarHelper(context: Context, val mView:CarView): Presenter() {

    /**
     * Held weakly so the presenter does not keep the activity alive. get() returns null after
     * clear() or collection, and the `!!` calls below then throw.
     */
    private val mContext:WeakReference<Context>
    /**
     * Set only by initRxBus and released in onDestory. It stays null if initRxBus is never called.
     */
    private var mSub: Subscription? = null

    init{
        mContext = WeakReference(context)
    }

    override fun onCreate() {
    }

    /**
     * Ends the RxBus subscription before dropping the Context, so no later event reaches the view
     * through this presenter.
     */
    override fun onDestory() {
        mSub?.let {
            it.unsubscribe()
        }
        mContext?.clear()
    }

    /**
     * Calling initRxBus again replaces mSub, and onDestory then ends only the newest subscription.
     */
    fun initRxBus(){
        // Events are observed on the main thread, so the CarView callbacks below run on the UI
        // thread whichever thread posted the event.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())!!.subscribe(object : SimpleSubscriber<MessageEvent>() {
            override fun onNext(messageEvent: MessageEvent) {
                // Tag 258 must carry a CarListBean in t, because the cast throws otherwise. Tags
                // not listed here are ignored.
                when (messageEvent.tag){
                    258->{
                        val carListBean = messageEvent.t as CarListBean
                        mView.garageSelectCar(carListBean)
                    }
                    // These tags and 259 trigger the same refreshView call.
                    254,307,309,311,314->{
                        mView.refreshView()
                    }
                    259->{
                        mView.refreshView()
                    }
                }
            }
        })
    }

    /**
     * The request is typed Any, so any object is wrapped and serialized as the body.
     */
    fun getBrandList(request: Any){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).carBrandList(body),
                object : HttpUtils.OnResultListener<ArrayList<BrandBean>> {
                    // Server messages are dropped here. Only transport errors and successful
                    // results reach the view.
                    override fun onMessage(errorCode: Int, msg: String) { }
                    // The listener's default error handling runs first, then the view gets the
                    // message text.
                    override fun onError(error: Throwable, msg: String) {
                        super.onError(error, msg)
                        mView.onBrandError(msg)
                    }
                    override fun onSuccess(t: ArrayList<BrandBean>?, msg: String) {
                        mView.onBrandSuccess(t,msg)
                    }

                })
    }

    /**
     * Same request and callback pattern as getBrandList, for car series grouped as CarGroup.
     */
    fun getCarTypeList(request: CarTypeRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).carSeriesList(body),
                object : HttpUtils.OnResultListener<ArrayList<CarGroup>> {
                    override fun onMessage(errorCode: Int, msg: String) { }

                    override fun onError(error: Throwable, msg: String) {
                        super.onError(error, msg)
                        mView.onCarSeriesError(msg)
                    }

                    override fun onSuccess(t: ArrayList<CarGroup>?, msg: String) {
                        mView.onCarSeriesSuccess(t,msg)
                    }
                })
    }

    /**
     * Results arrive as a nullable list, and the view must handle t == null.
     */
    fun getCarList(request: UserRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).carList(body),
                object : HttpUtils.OnResultListener<ArrayList<CarListBean>> {
                    override fun onMessage(errorCode: Int, msg: String) { }

                    override fun onError(error: Throwable, msg: String) {
                        super.onError(error, msg)
                        mView.onCarListError(msg)
                    }

                    override fun onSuccess(t: ArrayList<CarListBean>?, msg: String) {
                        mView.onCarListSuccess(t,msg)
                    }
                })
    }

    /**
     * onMessage is the only callback that acts; onSuccess and onError do nothing.
     */
    fun setDefault(request:UserCarRequest,isShowToast:Boolean){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).serDefaultCar(body),
                object : HttpUtils.OnResultListener<Any> {
                    override fun onSuccess(t: Any?, msg: String) {

                    }

                    override fun onMessage(errorCode: Int, msg: String) {
                        // Any message is toasted when isShowToast is set, whatever its errorCode.
                        if(isShowToast) ToastUtils.showToast(App.context,msg)
                        // Only errorCode 0 refreshes. The 259 post also reaches this presenter if
                        // initRxBus was called, so refreshView can run twice: once directly and
                        // once through the bus.
                        if(errorCode == 0){
                            mView.refreshView()
                            RxBus.getInstance().post(MessageEvent(259,""))
                        }
                    }

                    override fun onError(error: Throwable, msg: String) {

                    }
                })
    }

    /**
     * Success depends on the status in the body, not on the HTTP result.
     */
    fun deleteCar(request: UserCarRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).deleteCar(body),
                object : HttpUtils.OnResultListener<DeleteCarBean> {
                    override fun onMessage(errorCode: Int, msg: String) {}

                    override fun onError(error: Throwable, msg: String) {
                        super.onError(error, msg)
                    }

                    override fun onSuccess(t: DeleteCarBean?, msg: String) {
                        // Status 0 refreshes and broadcasts 259. Every other status, and a null
                        // body, shows a hint built from message followed by mobile.
                        when(t?.status){
                            0->{
                                mView.refreshView()
                                RxBus.getInstance().post(MessageEvent(259,""))
                            }else->{
                                dialogHint(object :OnDialogListener{
                                    override fun onCancle() {}
                                    override fun onOk() {
                                    }
                                },"${t?.message}${t?.mobile}",mContext.get()!!)
                            }
                        }
                    }
                })
    }

    /**
     * Errors get only the default listener handling, so the view is not told of a failed detail
     * load.
     */
    fun getCarDetails(request: UserCarRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).carDetails(body),
                object : HttpUtils.OnResultListener<CarDetails> {
                    override fun onMessage(errorCode: Int, msg: String) { }
                    override fun onError(error: Throwable, msg: String) { super.onError(error, msg) }
                    override fun onSuccess(t: CarDetails?, msg: String) {
                        mView.onCarDetailSuccess(t,msg)
                    }
                })
    }

    /**
     * Unlike the list requests, the garage and safe-travel errors skip super.onError and pass the
     * Throwable to the view.
     */
    fun getMyGarage(request: UserRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).myGarage(body),
                object : HttpUtils.OnResultListener<GarageBean> {
                    override fun onMessage(errorCode: Int, msg: String) { }
                    override fun onError(error: Throwable, msg: String) {
                        mView.onGarageError(error,msg)
                    }
                    override fun onSuccess(t: GarageBean?, msg: String) {
                        mView.onGarageSuccess(t,msg)
                    }
                })
    }

    fun getSafeTravel(request: UserRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getSafeTravel(body),
                object :HttpUtils.OnResultListener<SafeTravelBean>{
                    override fun onSuccess(t: SafeTravelBean?, msg: String) {
                      mView.getSafeTravelSuccess(t,msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {

                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getSafeTravelError(error,msg)
                    }

                })
    }

    /**
     * Opens AuthActivity with type 2, pageIndex 1 and the car id. carId must be non-null, and the
     * Context must be a BaseActivity or the cast throws.
     */
    fun authCheckJump(bean:CarListBean){
        val intent = Intent(mContext.get(),AuthActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("type",2)
        bundle.putInt("pageIndex",1)
        bundle.putLong("carId",bean.carId!!)
        intent.putExtras(bundle)
        (mContext.get() as BaseActivity).startActivity(intent)
    }

    fun changeCar(bean:CarListBean){
        // authStatus 200 hands the car back to the screen that asked for it: tag 258 reaches
        // initRxBus subscribers as garageSelectCar, then this screen closes.
        when(bean.authStatus){
            200->{
                RxBus.getInstance().post(MessageEvent(258,bean))
                (mContext.get() as BaseActivity).onBackPressed()
            }else->{
            // Any other status opens AuthResultActivity with the same extras as authCheckJump,
            // through BaseActivity's class-and-bundle startActivity.
            val bundle = Bundle()
            bundle.putInt("type",2)
            bundle.putInt("pageIndex",1)
            bundle.putLong("carId",bean.carId!!)
            (mContext.get() as BaseActivity).startActivity(AuthResultActivity::class.java,bundle)
        }
        }
    }

    /**
     * Deletion waits for the user to confirm. onOk sends deleteCar with the stored user id and
     * this car's id.
     */
    fun deleteCarHint(bean: CarListBean){
        dialogHint(object:OnDialogListener{
            override fun onCancle() {}
            override fun onOk() {deleteCar(UserCarRequest(UserConstant.USER_ID,bean.carId))
            }
        },App.context.resources.getString(R.string.car_delete_hint),mContext.get()!!)
    }
    /**
     * A non-empty phone shows a dial confirmation. A null or empty phone either toasts msg or
     * offers the profile screen, depending on mobileType.
     */
    fun dialMobile(mobileType:Int,phone:String?,msg:String,title:String){
        if (phone != null && phone.length > 0){
            dialogHint(object :OnDialogListener{
                override fun onCancle() {}
                override fun onOk() {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed and the user still places the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:$phone")
                    intent.data = data
                    (mContext.get() as BaseActivity).startActivity(intent)
                }
            },"$title$phone",mContext.get()!!.getString(R.string.dialog_mobile) ,mContext.get()!!)
        }else{
            when(mobileType){
                // mobileType 0 only toasts msg. Any other value, for example 1 with phone "",
                // shows msg in a hint whose OK opens MineInfoActivity.
                0->ToastUtils.showToast(App.context,msg)else->dialogHint(object :OnDialogListener{
                override fun onCancle() {}
                override fun onOk() {
                    (mContext.get() as BaseActivity).startActivity(MineInfoActivity::class.java)
                }
            },msg,mContext.get()!!)
            }
        }
    }
    
    /**
     * Only success reaches the view, and it gets the raw untyped result; messages and errors are
     * dropped.
     */
    fun getImdas(request: IdasRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getIdas(body),
                object :HttpUtils.OnResultListener<Any>{
                    override fun onSuccess(t: Any?, msg: String) {
                        mView.getIdasSuccess(t)
                    }
                    override fun onMessage(errorCode: Int, msg: String) {}
                    override fun onError(error: Throwable, msg: String) {}
                })
    }

}
