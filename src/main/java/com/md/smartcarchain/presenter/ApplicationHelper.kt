/*
 * Sets up app-wide services: the Fresco image pipeline, crash collection, JPush notifications,
 * activity stack tracking for dialogs, MobSDK and an RxBus subscription. It also keeps session
 * state in UserConstant and ApiConstant. resetLogin fills the session from SharedPreferences, and
 * clearLogin wipes it. Both copy UserConstant.TOKEN into ApiConstant.CLIENT_TOKEN, so later
 * requests use the current token. Most methods read the context through a weak reference and skip
 * their work once it is gone; onDestory unsubscribes the bus and clears that reference.
 */
package com.md.smartcarchain.presenter

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import cn.evrorio.analysis.data.TestinDataApi
import cn.evrorio.analysis.data.TestinDataConfig
import com.dashen.utils.LogUtils
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.util.ByteConstants
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.hss01248.dialog.ActivityStackManager
import com.hss01248.dialog.StyledDialog
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.Constant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.utils.jpush.JPushSetAliasHelper
import com.md.smartcarchain.common.utils.jpush.TagAliasOperatorHelper
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.ApplicationView
import com.mob.MobSDK
import java.lang.ref.WeakReference
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ApplicationHelper(context: Context, val mView: ApplicationView) : Presenter(){

    private val mContext: WeakReference<Context> = WeakReference<Context>(context)
    /**
     * Subscription made by initRxBus, kept only so onDestory can unsubscribe it.
     */
    private var mSub: Subscription? = null

    override fun onCreate() {

    }

    override fun onDestory() {
        //页面销毁时调用逻辑
        if (mSub != null) {
            mSub!!.unsubscribe()
        }
        mContext.clear()
    }

    /** 功能描述： RxBus */
    fun initRxBus() {
        // Subscribes on the io scheduler and delivers on the main thread. The when has no
        // branches, so every MessageEvent is received and dropped.
        mSub = RxBus.instance.toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // 目前没有处理任何事件
                        when (messageEvent.tag) {
                        }
                    }
                })
    }

    /** 功能描述： 初始化Frisco */
    fun initFresco() {
        //Frisco
        if (mContext.get() != null) {
            val builder = ImagePipelineConfig.newBuilder(mContext.get()!!)
            // Both byte limits are a third of the heap limit. For example, a 192 MB maxMemory
            // gives 64 MB for cached bitmaps and 64 MB for entries waiting to be evicted. The
            // count and per-image limits are Integer.MAX_VALUE, so only the byte sizes bound the
            // cache.
            val cacheParams = MemoryCacheParams(
                    Runtime.getRuntime().maxMemory().toInt() / 3,//内存缓存中总图片的最大大小,以字节为单位。
                    Integer.MAX_VALUE,//内存缓存中图片的最大数量。
                    Runtime.getRuntime().maxMemory().toInt() / 3,//内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                    Integer.MAX_VALUE,//内存缓存中准备清除的总图片的最大数量。
                    Integer.MAX_VALUE)//内存缓存中单个图片的最大大小。
            // The disk cache lives in externalCacheDir/imagecache and is capped at 300 *
            // ByteConstants.MB.
            val diskCacheConfig = DiskCacheConfig.newBuilder(mContext.get()!!)
                    .setBaseDirectoryPath(mContext.get()!!.externalCacheDir)//缓存图片基路径
                    .setBaseDirectoryName("imagecache")//文件夹名
                    .setMaxCacheSize((300 * ByteConstants.MB).toLong())//默认缓存的最大大小。
                    .build()
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops the alpha
            // channel, so transparent areas are not kept.
            builder.setBitmapMemoryCacheParamsSupplier { cacheParams }//内存缓存配置
                    .setMainDiskCacheConfig(diskCacheConfig)//磁盘缓存配置
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
            builder.setDownsampleEnabled(true)//自动压缩图片
            // Fresco must be initialized before any Fresco view or pipeline is used, so this
            // belongs in application startup.
            Fresco.initialize(mContext.get(), builder.build())
        }
    }

    /** 功能描述：初始化BugOut */
    fun initBugOut() {
        // Turns on Java, native and ANR crash capture plus user-step collection; turns off shake,
        // logcat and location collection.
        val conf = TestinDataConfig()
                .openShake(false)             //可控制摇一摇开关
                .collectCrash(true)           //捕获Java崩溃
                .collectNDKCrash(true)        //捕获Native崩溃数据
                .collectLogCat(false)         //抓取Logcat日志
                .collectANR(true)            //捕获ANR信息
                .setScreenshot(true)         //设置启动摇一摇功能后是否支持截屏
                .setShakeSpeed(1500)         //设置摇一摇力度速度值
                .collectUserSteps(true)       //是否收集用户操作步骤
                .collectLocation(false)        //是否收集地理位置


        TestinDataApi.init(mContext.get(), "YOUR_TESTIN_APP_KEY", conf)
    }

    /** 功能描述： 重置登录信息 */
    fun resetLogin(){
        if (mContext.get() != null) {

            //1、查询本地缓存的用户_id信息
            val userId = SharedPreferencesUtils.get(mContext.get()!!, "user_id", -1L) as Long
            // Defaults to true when the key has never been written.
            UserConstant.IS_FIRST = SharedPreferencesUtils.get(mContext.get()!!, "is_first", true) as Boolean
            // -1L is the "no stored user" sentinel. Such a user is treated as logged out and gets
            // a guest token made of two UUIDs joined together.
            if (userId == -1L){
                //2、如果用户信息为空，则为未登录或者未注册用户，token生成一个uuid
                App.isLogin = false
                UserConstant.TOKEN = SystemUtil.getUUID() + SystemUtil.getUUID()

            } else {
                //3、如果用户信息不为空，token取出本地缓存的token
                //4、注册状态
                UserConstant.USER_ID = userId
                // Falls back to an empty token if the key is missing, even though a user id
                // exists.
                UserConstant.TOKEN = SharedPreferencesUtils.get(mContext.get()!!, "token", "").toString()
                // Defaults to 0 when missing, while clearLogin sets REGISTER_STATE to 1.
                UserConstant.REGISTER_STATE = SharedPreferencesUtils.get(mContext.get()!!, "register_state", 0) as Int
                App.isLogin = true
            }
            //5、公共参数set(token,用户id等)
            ApiConstant.CLIENT_TOKEN = UserConstant.TOKEN
        }
    }

    /**
     * 备注： 清除登录信息
     */
    fun clearLogin(){
        // The JPush alias delete must run first, while USER_ID still holds the logged-in id,
        // because USER_ID is reset to -1 below.
        if (mContext.get() != null) {

            //1、JPush别名与标签极光修改
            JPushSetAliasHelper.onTagAliasAction(UserConstant.USER_ID.toString(), TagAliasOperatorHelper.ACTION_DELETE)
            //2、清除本地缓存的用户信息(_id,token,用户信息，注册状态,)
            val sharedPreferences = mContext.get()!!.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE)
            // Removes every key in the Constant.FILE_NAME file, not only login keys. apply writes
            // to disk in the background.
            sharedPreferences.edit().clear().apply()

            //3、userInfo清空
            UserConstant.USER_ID = -1L
            UserConstant.TOKEN = ""
            UserConstant.USER_NAME = ""
            UserConstant.REGISTER_STATE = 1
            UserConstant.AVATAR_URL = ""

            //4、公共参数set(token,用户id等)
            ApiConstant.CLIENT_TOKEN = UserConstant.TOKEN

            LogUtils.e("setAlias--------\u300balias\uff1anull")

            //5.1、重置登录信息
            App.isLogin = false
            // Written after the clear so the clear above cannot erase it. The next resetLogin then
            // reads false instead of the default true.
            SharedPreferencesUtils.put(mContext.get()!!, "is_first", false)
        }
    }

    /**
    * 功能描述：基本信息初始化
    */
    fun initBaseData(){
        ApiConstant.MOBILE_MODEL = SystemUtil.getSystemModel()
        ApiConstant.MOBILE_SYSTEM = SystemUtil.getSystemVersion()
        ApiConstant.APP_VERSION = SystemUtil.getAppVersionName(mContext.get())
        // Host, H5 host, partner id and partner key all come from the one AppConfig.Api.key entry,
        // so changing that entry switches all four together.
        val api = ApiConstant.AppConfig.Api.key
        ApiConstant.HOST = api.host
        ApiConstant.HOST_H5 = api.hostH5
        ApiConstant.PARTNER_ID = api.partnerId
        ApiConstant.PARTNER_KEY = api.partnerKey
    }

    /** 功能描述： 初始化极光推送 */
    fun initJPush() {
        // JPush is initialized first, then the notification builder is registered with it.
        JPushInterface.init(mContext.get())
        setJpushSetting()
    }

    /** 功能描述： 消息推送设置 */
    fun setJpushSetting() {
        if (mContext.get() != null) {
            // Both switches default to true, so with nothing stored notifications use sound,
            // vibration and lights.
            val isPushVoice = SharedPreferencesUtils.get(mContext.get()!!, "cache_push_voice_switch", true) as Boolean
            val isPushVibrate = SharedPreferencesUtils.get(mContext.get()!!, "cache_push_vibrate_switch", true) as Boolean
            val builder = BasicPushNotificationBuilder(mContext.get())
            builder.statusBarDrawable = R.mipmap.logo
            // FLAG_AUTO_CANCEL removes the notification when tapped; FLAG_SHOW_LIGHTS is set in
            // every case.
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL or Notification.FLAG_SHOW_LIGHTS  //设置为自动消失
            // Voice and vibrate give DEFAULT_ALL. Voice only gives sound and lights, and vibrate
            // only gives vibration and lights. Neither gives lights alone, so lights are on in all
            // four cases.
            if (isPushVoice) {
                if (isPushVibrate) {
                    //震动、声音、呼吸灯
                    builder.notificationDefaults = Notification.DEFAULT_ALL
                } else {
                    builder.notificationDefaults = Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS
                }
            } else {
                if (isPushVibrate) {
                    builder.notificationDefaults = Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS
                } else {
                    builder.notificationDefaults = Notification.DEFAULT_LIGHTS
                }
            }
            // Registered under builder id 2; only pushes that ask for builder id 2 use these
            // settings.
            JPushInterface.setPushNotificationBuilder(2, builder)
        }
    }

    /** 功能描述： APP日志合并开关 */
    fun initAllDebug(app: Application) {
        LogUtils.mDebuggable = 0
        //设置为false后，JPush将不会输出任何LOG
        JPushInterface.setDebugMode(false)
    }

    /**
     * 功能描述： 初始化全局dialog
     */
    fun initDialog(app: Application) {
        StyledDialog.init(app)
        // 监听应用程序的所有活动，以便管理所有活动的堆栈。
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?
            ) {
                // Activities are added when created and removed when destroyed, so
                // ActivityStackManager holds only live activities; the other callbacks do nothing.
                ActivityStackManager.getInstance().addActivity(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityStackManager.getInstance().removeActivity(activity)
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
            ) {

            }

            override fun onActivityResumed(activity: Activity) {

            }
        })
    }

    /** 功能描述：初始化MOB */
    fun initMob() {
        // Initializes MobSDK with the weakly held context.
        MobSDK.init(mContext.get())
    }
}
