/*
 * Presenter for screens that implement CommonView: it shows a photo-source action sheet, fetches
 * the user's authentication status and routes the user onward from that status. getAuthStatus
 * posts a request for the current user and, on success, dispatches by its type code to
 * selectGoodsJump or addCarSearchStatus before reporting to the view. selectGoodsJump then either
 * opens order settlement or calls selectAuthJump to prompt for the missing verification. The
 * context is held weakly and every navigation goes through it. initRxBus and onDestory pair up:
 * the first stores the event-bus subscription that the second cancels.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.os.Bundle

import com.flyco.dialog.widget.ActionSheetDialog
import com.hss01248.dialog.StyledDialog
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.UserAuthBean
import com.md.smartcarchain.common.network.request.SettlementParams
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.CommonView
import com.md.smartcarchain.view.activity.auth.AuthActivity
import com.md.smartcarchain.view.activity.order.OrderSettlementActivity

import java.lang.ref.WeakReference

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Open so that subclasses can override initRxBus; mView receives every result and the picture
 * choice.
 */
open class CommonHelper(context: Context,private val mView: CommonView) : Presenter() {

    /**
     * Held weakly so the presenter does not keep the screen alive; after onDestory clears it,
     * get() returns null.
     */
    private val mContext = WeakReference<Context>(context)
    private var mSub: Subscription? = null

    override fun onCreate() {

    }

    override fun onDestory() {
        // Stops bus delivery started by initRxBus; nothing happens if initRxBus was never called.
        mSub?.unsubscribe()
        mContext.clear()
    }

    open fun initRxBus(){
        // mSub keeps only the latest subscription, so call this at most once per presenter or an
        // earlier one is never cancelled by onDestory.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        when (messageEvent.getTag()) {

                        }
                    }
                })
    }

    //上传图片弹框
   fun upLoadDialog(){
        // Item order fixes the positions handled below: index 0 is taking a photo and index 1 is
        // choosing from the album.
        val items = ArrayList<String?>()
        items.add(mContext.get()?.getString(R.string.take_photo))
        items.add(mContext.get()?.getString(R.string.album))
        val dialog = ActionSheetDialog(mContext.get(), items.toTypedArray(),null)
        dialog.isTitleShow(true)
                .title(mContext.get()?.getString(R.string.please_select_picture))
                .lvBgColor(mContext.get()?.resources?.getColor(R.color.color_white)!!)
                .titleTextColor(mContext.get()?.resources?.getColor(R.color.color_text_unimportant)!!)
                .itemTextColor(mContext.get()?.resources?.getColor(R.color.base_theme)!!)
                .titleBgColor(mContext.get()?.resources?.getColor(R.color.color_white)!!)
                .cancelText(mContext.get()?.resources?.getColor(R.color.base_theme)!!)
                .titleTextSize_SP(16f)
                .layoutAnimation(null)
                .cancelText(mContext.get()?.resources?.getString(R.string.sure_cancle)).show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            // Position 0 routes to mView.takePic and 1 to mView.selectPic; any other position only
            // closes the sheet.
            when (position) {
                0 -> {
                    mView.takePic()
                    dialog.dismiss()
                }
                1 -> {
                    mView.selectPic()
                    dialog.dismiss()
                }
                else -> {
                }
            }
        }
    }


    /**
     * type selects the follow-up after a successful fetch, and params is handed back untouched to
     * the view in both success and error callbacks.
     */
    fun getAuthStatus(type: Int, params: Any) {
        // Dismisses any loading dialog already showing before building a new one, so repeated
        // calls do not stack spinners.
        StyledDialog.dismissLoading()
        val loading = StyledDialog.buildLoading()
        loading.show()
        // The user id is read from UserConstant at call time, so it must already be set.
        val inputObject = InputObject(data = UserRequest(UserConstant.USER_ID))
        val inputBody = HttpUtils.getBody(inputObject)
        HttpUtils.request<UserAuthBean>(RetrofitHelper.getRequest<RequestService>(RequestService::class.java).getAuthStatus(inputBody),
                object : HttpUtils.OnResultListener<UserAuthBean> {
                    override fun onMessage(errorCode: Int, msg: String) {
                        // A server-side message only closes the spinner; the view is not notified
                        // on this path.
                        StyledDialog.dismissLoading()
                    }

                    override fun onSuccess(bean: UserAuthBean?, msg: String) {
                        when (type) {
                            301 -> {
                                // Type 301 needs params to be a SettlementParams; any other object
                                // makes this cast throw. A null bean skips navigation.
                                val settlementParams = params as SettlementParams
                                if (bean != null) {
                                    selectGoodsJump(bean, settlementParams)
                                }
                            }
                            260 -> addCarSearchStatus(bean, msg, type, params)
                            else -> {
                            }
                        }
                        // Runs after whichever branch ran, even after navigation has started, and
                        // bean may be null here.
                        mView.getAuthStatusSuccess(bean, msg, type, params)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        super.onError(error, msg)
                        mView.getAuthStatusError(msg, type, params)

                    }
                })
    }

    /**
     * Opens the same auth page and extras as the vehicle-only prompt, without a dialog, whenever a
     * bean arrived; its statuses are not checked.
     */
    fun addCarSearchStatus(bean: UserAuthBean?, msg: String, type: Int, params: Any) {
        if (bean != null) {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            bundle.putInt("pageIndex", 1)
            (mContext.get() as? BaseActivity)?.startActivity(AuthActivity::class.java, bundle)
        }
}

    fun selectGoodsJump(bean: UserAuthBean, request: SettlementParams) {
        val userAuthStatus = bean.userAuthStatus//用户审核状态：0未认证
        val carAuthStatus = bean.carAuthStatus//车辆审核状态
        // Both statuses nonzero means both checks passed, so the order's type and goods list are
        // forwarded to settlement and no prompt is shown.
        if (userAuthStatus != 0 && carAuthStatus != 0) {
            val bundle = Bundle()
            bundle.putLong("orderType", request.orderType)
            bundle.putParcelableArrayList("goodsRequest", request.goodsRequestList)
            (mContext.get() as? BaseActivity)?.startActivity(OrderSettlementActivity::class.java, bundle)
            return
        } else if (userAuthStatus == 0 && carAuthStatus == 0) {
            selectAuthJump(0)
            return
        } else if (userAuthStatus == 0) {
            selectAuthJump(1)
            return
        } else if (carAuthStatus == 0) {
            selectAuthJump(2)
            return
        }
    }

    //0 实名和车辆均未认证 1 未实名认证 2 未车辆认证
    fun selectAuthJump(authStatus: Int) {
        // Each branch shows a hint dialog, and only its OK action opens AuthActivity. The extras
        // differ: type 0 or 1 with pageIndex 0, and type 2 with pageIndex 1. Cancel does nothing.
        when (authStatus) {
            0 -> {
                val auth = object : OnDialogListener {
                    override fun onCancle() {

                    }
                    override fun onOk() {
                        val bundle = Bundle()
                        bundle.putInt("type", 0)
                        bundle.putInt("pageIndex", 0)
                        (mContext.get() as BaseActivity).startActivity(AuthActivity::class.java, bundle)
                    }

                    override fun onOk(content: String) {
                        super.onOk(content)
                    }
                }
                // mContext.get()!! throws if the screen has already been destroyed.
                dialogHint(auth, "您需要先提交实名认证和车辆认证。", mContext.get()!!)
            }
            1 -> {
                val auth = object : OnDialogListener {
                    override fun onCancle() {

                    }
                    override fun onOk() {
                        val bundle = Bundle()
                        bundle.putInt("type", 1)
                        bundle.putInt("pageIndex", 0)
                        (mContext.get() as BaseActivity).startActivity(AuthActivity::class.java, bundle)
                    }

                    override fun onOk(content: String) {
                        super.onOk(content)
                    }
                }
                dialogHint(auth, "您需要先提交实名认证。", mContext.get()!!)
            }
            2 -> {
                val auth = object : OnDialogListener {
                    override fun onCancle() {

                    }
                    override fun onOk() {
                        val bundle = Bundle()
                        bundle.putInt("type", 2)
                        bundle.putInt("pageIndex", 1)
                        (mContext.get() as BaseActivity).startActivity(AuthActivity::class.java, bundle)
                    }

                    override fun onOk(content: String) {
                        super.onOk(content)
                    }
                }
                dialogHint(auth, "您需要先提交车辆认证。", mContext.get()!!)
            }

        }
    }

}
