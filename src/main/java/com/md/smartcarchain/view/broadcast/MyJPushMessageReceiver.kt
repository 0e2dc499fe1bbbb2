/*
 * Receives the JPush SDK callbacks and turns tapped or arriving notifications into app actions. On
 * arrival or open, the notification extras JSON is parsed with Gson into a MsgBean. That bean goes
 * to a MsgHelper, which is created on first use with this receiver as its MsgView. On arrival the
 * helper refreshes the UI; on open it navigates and then marks the message status. Tag, alias and
 * mobile-number results go to the TagAliasOperatorHelper singleton before the base handler. The
 * other callbacks and custom messages are only logged.
 */
package com.md.smartcarchain.view.broadcast

import android.content.Context
import android.content.Intent
import android.util.Log

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.MsgBean
import com.md.smartcarchain.common.network.request.UpdateMsgStatusRequest
import com.md.smartcarchain.common.utils.jpush.TagAliasOperatorHelper
import com.md.smartcarchain.presenter.MsgHelper
import com.md.smartcarchain.presenter.viewinter.MsgView

/**
 *
 * 自定义极光推送消息接收类
 *
 */
class MyJPushMessageReceiver : JPushMessageReceiver(), MsgView {
    /**
     * Stays null until onNotifyMessageArrived or onNotifyMessageOpened runs, because a Context is
     * only available inside callbacks. Both of those create it, and later calls reuse the same
     * instance.
     */
    private var mHelper: MsgHelper? = null

    companion object {
        private const val TAG = "PushMessageReceiver"
    }
    /**
     * @Description 自定义消息，不会展示在通知栏，需要自己处理相关逻辑
     * @param context
     * @param customMessage
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        Log.e(TAG, "[onMessage] ${customMessage!!}")
        // The context is passed along but is not used by processCustomMessage.
        processCustomMessage(context, customMessage)
    }

    /**
     * @Description 通知栏点击事件回调
     * @param context
     * @param message
     */
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageOpened] ${message!!}")
        try {
            // Opening can be the first callback this instance sees, so the helper is created here
            // too. It must exist before clickAction, whose helper calls use ?. and would otherwise
            // do nothing.
            if (mHelper == null) mHelper = MsgHelper(context!!, this)
            clickAction(context!!, message.notificationExtras)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @Description 通知栏多按钮被点击回调
     * @param context
     * @param intent
     */
    override fun onMultiActionClicked(context: Context, intent: Intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
    }

    /**
     * @Description 通知栏将要展示回调
     * @param context
     * @param message
     */
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageArrived] ${message!!}")
        if (mHelper == null) mHelper = MsgHelper(context!!, this)
        try {
            // The extras string is expected to be a MsgBean JSON object. When Gson yields null,
            // the method returns before the UI refresh.
            val msgBean = Gson().fromJson(message.notificationExtras, MsgBean::class.java) ?: return
            Log.d(TAG, "----params---${msgBean.param}")
            //刷新ui
            mHelper?.selectRefresh(msgBean, context!!)
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }

    /**
     * @Description 通知栏删除回调
     * @param context
     * @param message
     */
    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        Log.e(TAG, "[onNotifyMessageDismiss] ${message!!}")
    }

    /**
     * @Description 注册回调
     * @param context
     * @param registrationId 极光推送给用户分配的Id
     */
    override fun onRegister(context: Context?, registrationId: String?) {
        Log.e(TAG, "[onRegister] ${registrationId!!}")
    }

    /**
     * @Description 极光长连接状态回调
     * @param context
     * @param isConnected true为连接成功，false为连接失败
     */
    override fun onConnected(context: Context?, isConnected: Boolean) {
        Log.e(TAG, "[onConnected] $isConnected")
    }

    /**
     * @Description 命令执行结果回调
     * @param context
     * @param cmdMessage
     */
    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        Log.e(TAG, "[onCommandResult] ${cmdMessage!!}")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        // The singleton helper handles the result first, and then the base receiver's own handling
        // runs.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }


    //自定义消息处理
    private fun processCustomMessage(context: Context?, customMsgBean: CustomMessage) {
        val message = customMsgBean.message
        // The message body and extras are logged only; nothing else is done with them.
        val extras = customMsgBean.extra
        Log.e(TAG, "KEY_MESSAGE:$message")
        Log.e(TAG, "KEY_EXTRAS:$extras")
    }

    /**
     * Parses the extras, navigates by the parsed bean, then sends a status update. The update
     * carries UserConstant.USER_ID and the bean's messagePushId, so the message is marked after
     * the jump is started.
     */
    private fun clickAction(context: Context, jsonString: String) {
        try {
            // A parse failure skips both the jump and the status update.
            val msgBean = Gson().fromJson(jsonString, MsgBean::class.java)

            //页面跳转
            mHelper?.selectJump(msgBean, context, true)
            //更新消息状态
            mHelper?.updateMessageStatus(UpdateMsgStatusRequest(
                    UserConstant.USER_ID, msgBean.messagePushId))
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }
}
