/*
 * Presents the identity and vehicle verification screens. It listens on RxBus for MessageEvents,
 * shows a picker for the photo source, and sends identity, vehicle, plate-prefix and result
 * requests through HttpUtils, handing each result to the AuthView. Every network method wraps its
 * request in an InputObject with two null leading arguments, turns it into a body with
 * HttpUtils.getBody, and passes the matching RequestService call and a listener to
 * HttpUtils.request. Each method sends only some of the listener outcomes (onSuccess, onError,
 * onMessage) to the view. onDestory must run to cancel the subscription that initRxBus starts.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.dashen.utils.ToastUtils
import com.flyco.dialog.widget.ActionSheetDialog
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.AuthCarInfoBean
import com.md.smartcarchain.common.network.model.CarAuthCommitBean
import com.md.smartcarchain.common.network.model.CarFirstNo
import com.md.smartcarchain.common.network.model.CarInfoSelect
import com.md.smartcarchain.common.network.model.IdCardInfoBean
import com.md.smartcarchain.common.network.model.SearchAuthBean
import com.md.smartcarchain.common.network.request.AuthCarRequest
import com.md.smartcarchain.common.network.request.AuthUserRequest
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.AuthView
import java.lang.ref.WeakReference
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Holds the view strongly for the presenter's lifetime but the context only weakly, so each dialog
 * build reads it again through mContext.get().
 */
class AuthHelper(context: Context, val mView: AuthView) : Presenter() {

    /**
     * Holds the subscription from the latest initRxBus call; a second call replaces the reference,
     * and onDestory cancels only the one held here.
     */
    private var mSub: Subscription? = null
    /**
     * Weak so the presenter does not keep the Context alive; get() returns null once the context
     * is collected or after onDestory clears it.
     */
    private val mContext = WeakReference(context)
    override fun onCreate() {

    }


    /**
     * Stops bus events from reaching mView and clears the weak reference; after this, upLoadDialog
     * finds no context.
     */
    override fun onDestory() {
        if (mSub != null) {
            mSub!!.unsubscribe()
        }
        mContext.clear()
    }

    //RxBus
    fun initRxBus() {
        // Events are observed on the Android main thread, so the view callbacks below run on the
        // UI thread.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // Only tags 252 and 255 are handled; events with any other tag are
                        // ignored.
                        when (messageEvent.tag) {
                            252 -> {
                                mView.nextStep()
                            }
                            255 -> {
                                // The payload of a 255 event must be a CarInfoSelect, otherwise
                                // this cast throws ClassCastException.
                                val carSelect = messageEvent.t as CarInfoSelect
                                mView.getSelectData(carSelect)
                            }
                        }
                    }
                })
    }

    /**
     * 选择图片弹窗对话框
     */
    fun upLoadDialog() {
        // Item order fixes the positions read in the click handler: index 0 is take photo and
        // index 1 is album.
        var dialogList = ArrayList<String?>()
        dialogList.add(mContext.get()?.getString(R.string.take_photo))
        dialogList.add(mContext.get()?.getString(R.string.album))
        var dialog = ActionSheetDialog(mContext.get(), dialogList.toTypedArray(), null)
        dialog.isTitleShow(true)
        var sureCancel = mContext.get()?.getResources()?.getString(R.string.sure_cancle)
        // The colour setters force-unwrap the context, so this chain throws NullPointerException
        // if it runs after the Context is collected or cleared by onDestory.
        dialog.title(mContext.get()?.getString(R.string.please_select_picture))
                .lvBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .titleTextColor(mContext.get()!!.resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleBgColor(mContext.get()!!.resources.getColor(R.color.color_white))
                .cancelText(mContext.get()!!.resources.getColor(R.color.base_theme))
                .titleTextSize_SP(16f)
                .layoutAnimation(null)
                .cancelText(sureCancel)
                .show()
        dialog.setCanceledOnTouchOutside(true) //  点击空白窗口消失
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            // Position follows dialogList order: 0 calls takePic, 1 calls selectPic, and any other
            // position only closes the dialog.
            when (position) {
                0 -> {
                    mView.takePic()
                    dialog.dismiss()
                }
                1 -> {
                    mView.selectPic()
                    dialog.dismiss()
                }
            }

        }
    }

    /**
     * 查询用户信息
     */
    fun getAuthUserInfo(request: UserRequest) {
        // The request becomes the third InputObject argument, and HttpUtils.getBody turns the
        // wrapper into the body sent by idCardInfo.
        var body = HttpUtils.getBody(InputObject(null, null, request))
        // On success the IdCardInfoBean, which may be null, and the message go to
        // onAuthUserDataSuccess; failures go to onAuthDataError with only the message text.
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).idCardInfo(body), object : HttpUtils.OnResultListener<IdCardInfoBean> {
            override fun onSuccess(t: IdCardInfoBean?, msg: String) {
                mView.onAuthUserDataSuccess(t, msg)
            }

            override fun onError(error: Throwable, msg: String) {
                mView.onAuthDataError(msg)
            }

            // Coded messages are ignored here, so the view only hears about success and error.
            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }

    /**
     * 查询车辆信息
     */
    fun getAuthCarInfo(request: UserCarRequest) {
        var body = HttpUtils.getBody(InputObject(null, null, request))

        // Same flow as getAuthUserInfo but against carAuthInfo, with failures reported through
        // onAuthCarDataError instead.
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).carAuthInfo(body), object : HttpUtils.OnResultListener<AuthCarInfoBean> {
            override fun onSuccess(t: AuthCarInfoBean?, msg: String) {
                mView.onAuthCarDataSuccess(t, msg)
            }

            override fun onError(error: Throwable, msg: String) {

                mView.onAuthCarDataError(msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }

    /**
     *提交认证
     */
    fun authUserSubmit(request: AuthUserRequest) {
        var body = HttpUtils.getBody(InputObject(null, null, request))
        // The result type is Any because the outcome is judged only in onMessage; onSuccess and
        // onError do nothing here.
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).authUser(body), object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any?, msg: String) {

            }

            override fun onError(error: Throwable, msg: String) {

            }

            override fun onMessage(errorCode: Int, msg: String) {
                //0：成功
                ToastUtils.showToast(App.context, msg)
                // Every message is toasted, but only errorCode 0 moves the view on through
                // userAuthSuccess; a code of 1, for example, shows the text and leaves the screen
                // unchanged.
                if (errorCode == 0) {
                    mView.userAuthSuccess()
                }
            }
        })
    }

    /**
     * 查询车牌号
     */
    fun getCarFirtNoList(request: Any) {
        // request is typed Any, so any object can be wrapped and sent to carFirstNoList; its
        // contents are not checked here.
        var body = HttpUtils.getBody(InputObject(null, null, request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).carFirstNoList(body), object : HttpUtils.OnResultListener<ArrayList<CarFirstNo>> {
            override fun onSuccess(t: ArrayList<CarFirstNo>?, msg: String) {
                mView.getCarFirstNoBean(t, msg)
            }

            // Falls back to the listener's default onError, so getCarFirstNoBean is not called on
            // failure.
            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)

            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }

    /**
     * 提交车辆认证
     */
    fun authCarSubmit(request: AuthCarRequest) {
        var json = HttpUtils.getBody(InputObject(null, null, request))
        // Success hands the CarAuthCommitBean to carAuthSuccess, onMessage only toasts the text,
        // and errors return without notifying the view.
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).authCar(json), object : HttpUtils.OnResultListener<CarAuthCommitBean> {
            override fun onSuccess(bean: CarAuthCommitBean?, msg: String) {
               mView.carAuthSuccess(bean)
            }

            override fun onMessage(errorCode: Int, msg: String) {
                ToastUtils.showToast(App.context, msg)
            }

            override fun onError(error: Throwable, msg: String) {

            }
        })
    }

    /**
     * Queries the verification result through authResult and passes the SearchAuthBean, which may
     * be null, to onAuthResultSuccess; errors use the default handler and messages are ignored.
     */
    fun getAuthResult(request: UserCarRequest){
        var body = HttpUtils.getBody(InputObject(null, null, request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).authResult(body), object : HttpUtils.OnResultListener<SearchAuthBean> {
            override fun onSuccess(t: SearchAuthBean?, msg: String) {
                mView.onAuthResultSuccess(t,msg)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }
}
