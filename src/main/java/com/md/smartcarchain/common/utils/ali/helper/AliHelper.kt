/*
 * Uploads image files to the OSS service with the Alibaba OSS SDK, and sends other files to the
 * app's own multipart upload endpoint. In both cases it reports progress, success and failure to
 * an AliView. initAliOss asks for the storage settings; their success callback stores them in
 * mAliOssBean and then builds mOssClient on a new thread. upLoadPic needs both values to be set
 * already, and otherwise reports failure at once. Each OSS task it starts is kept so that
 * onDestory can cancel them all and drop the client.
 */
package com.md.smartcarchain.common.utils.ali.helper

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dashen.utils.LogUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.FileBean
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.ali.bean.AliOssBean
import com.md.smartcarchain.common.utils.ali.bean.AliPicBean
import com.md.smartcarchain.common.utils.ali.viewinf.AliView
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.common.utils.rxbus.RxBus
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference

class AliHelper(context: Context,val mView: AliView) :  Presenter() {
    private var mOssClient: OSSClient? = null
    /**
     * Held weakly so the helper does not keep the screen alive; callbacks that need it do nothing
     * once it has been collected.
     */
    private val mContext= WeakReference<Context>(context)
    /**
     * Holds only the most recently started upload, while mTasks collects every one.
     */
    private var mTask: OSSAsyncTask<PutObjectResult>? = null
    private val mTasks = ArrayList<OSSAsyncTask<PutObjectResult>>()
    private var mSub: Subscription? = null
    /**
     * Written both by the settings callback and by the credential provider on the SDK's thread, so
     * uploads use whichever values arrived last.
     */
    private var mAliOssBean:AliOssBean?=null

    fun initAliOss(){
        getAliOssSetting()
    }

    private fun initOssSetting(){
        try {
            // mOssClient stays null until this thread finishes run, so an upload started just
            // after the settings arrive can still find no client and fail.
            val initThread:Thread=object: Thread() {
                override fun run() {
                    // The endpoint is read once, when the client is built; later settings
                    // refreshed by the provider change credentials only.
                    val endpoint = mAliOssBean?.endPoint
                    val provider = object : OSSFederationCredentialProvider() {
                        // The SDK calls this on its own thread when it needs credentials, so the
                        // new settings are fetched and awaited here, and the client is kept; the !!
                        // throws if expiration is null.
                        override fun getFederationToken(): OSSFederationToken? {
                            RetrofitHelper.getRequest<RequestService>(RequestService::class.java)
                                    .getAliOssSetting(HttpUtils.getBody(InputObject(data = Any())))
                                    .toBlocking().first().data?.let { mAliOssBean = it }
                            return OSSFederationToken(mAliOssBean?.accessKeyId,mAliOssBean?.accessKeySecret, mAliOssBean?.securityToken, mAliOssBean?.expiration!!)
                        }
                    }

                    val conf = ClientConfiguration()
                    // 15 * 1000 gives 15000 ms for both the connect and the read timeouts; the SDK
                    // runs at most 5 requests at once and retries a failed one up to 2 times.
                    conf.connectionTimeout = 15 * 1000
                    conf.socketTimeout = 15 * 1000
                    conf.maxConcurrentRequest = 5
                    conf.maxErrorRetry = 2
                    mOssClient = OSSClient(App.context, endpoint, provider, conf)
                }
            }
            initThread.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getAliOssSetting(): AliOssBean?{
        val input = InputObject(data = Any());
        val body = HttpUtils.getBody(input);
        HttpUtils.request(RetrofitHelper.getRequest<RequestService>(
                RequestService::class.java).getAliOssSetting(body), object : HttpUtils.OnResultListener<AliOssBean> {
            override fun onSuccess(response: AliOssBean?, msg: String) {
                // A null response leaves both the stored settings and the client unchanged, so no
                // client gets built.
                if(response!=null){
                    mAliOssBean=response;
                    initOssSetting();
                }
            }
            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }
            override fun onMessage(errorCode: Int, msg: String) {
            }
        })
        // Returns mAliOssBean as it stands when this method returns; it changes only when
        // onSuccess runs, which is the only path that leads to initOssSetting.
        return mAliOssBean;
    }

    override fun onCreate() {

    }

    /**
     * After this, mOssClient is null, so later upLoadPic calls send nothing and report a failure.
     */
    override fun onDestory() {
        mSub?.unsubscribe()
        mTask?.cancel()
        mTasks.forEach { it.cancel() }
        mTasks.clear()
        mOssClient=null;
    }

    fun initRxBus(){
        // The subscription is kept in mSub so that onDestory can unsubscribe it; each event only
        // has its tag read.
        mSub= RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>(){
                    override fun onNext(messageEvent: MessageEvent) {
                        messageEvent.tag;
                    }
                });
    }

    fun upLoadPic(file: File){
        // Settings fetched here reach the client only through the callback and a separate thread,
        // so this call goes on with whatever mOssClient holds now.
        if(mAliOssBean==null){
            getAliOssSetting();
        }
        if(mOssClient==null){
            mContext.get()?.let { mView.upLoadPicFail(it.getString(R.string.upload_pic_error)) }
            return
        }
        // The object key is imagePath + a UUID + the lowercased extension, e.g. imagePath "img/"
        // and "car.PNG" give "img/<uuid>.png".
        val fileName= mAliOssBean?.imagePath+ SystemUtil.getUUID()+getExtendName(file.name);
        val request= PutObjectRequest(mAliOssBean?.bucketName,fileName,file.path);
        // Runs on the SDK's thread and calls mView directly, unlike the success and failure
        // callbacks, which switch to the UI thread.
        request.progressCallback= OSSProgressCallback<PutObjectRequest>{
            request, currentSize, totalSize ->
            LogUtils.d("alioss----upLoadPic-----"+"currentSize: $currentSize totalSize: $totalSize")
            mView.upLoadPicProgress(currentSize,totalSize)
        }

        mTask=mOssClient?.asyncPutObject(request,object: OSSCompletedCallback<PutObjectRequest,PutObjectResult>{
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                LogUtils.d("alioss---upLoadPicSuccess---"+mAliOssBean?.bucketHost+fileName)
                (mContext.get() as? BaseActivity)?.runOnUiThread(Runnable {
                    // The bean pairs the object key with the public URL, which is bucketHost
                    // followed by the same key.
                    mView.upLoadPicSuccess(AliPicBean(fileName, mAliOssBean?.bucketHost + fileName))
                })
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                clientExcepion?.printStackTrace();
                if(serviceException!=null){
                    LogUtils.e("alioss----upLoadPic-----"+"errorCode"
                            +serviceException.errorCode+"----RequestId-----"
                            +serviceException.requestId+"----HostId-----"
                            +serviceException.hostId+"----RawMessage-----"
                            +serviceException.rawMessage)
                }
                (mContext.get() as? BaseActivity)?.runOnUiThread(Runnable {
                    val error=mContext.get()!!.getString(R.string.upload_pic_error);
                    mView.upLoadPicFail(error);
                })
            }
        });
        // The task stays in mTasks after it completes, until onDestory clears the list.
        mTask?.let { mTasks.add(it) }


    }

    fun upLoadPics(fileList:ArrayList<File>){
        // Each file is sent as its own upload, started in turn without waiting, so mView gets one
        // result per file in no fixed order and mTask ends up as the last one.
        for (item in fileList) {
            upLoadPic(item)
        }
    }

    fun upLoadFile(file: File){
        // Sends the file through the Retrofit upload service instead of OSS, but reports through
        // the same upLoadPicSuccess callback.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // 表单字段名为 multipartFile
        val part = MultipartBody.Part.createFormData("multipartFile", file.name, requestBody)
        val description = RequestBody.create(MediaType.parse("multipart/form-data"), "hello, 这是文件描述")
        HttpUtils.request(RetrofitHelper.getRequest<RequestService>(
                RequestService::class.java).upload(description,part), object : HttpUtils.OnResultListener<FileBean> {
            override fun onSuccess(response: FileBean?, msg: String) {
                if(response!=null){
                    (mContext.get() as? BaseActivity)?.runOnUiThread(Runnable {
                        // Maps the server's reply into the same shape as an OSS upload: url as the
                        // key and domain + url as the full address.
                        mView.upLoadPicSuccess(AliPicBean(response.url,response.domain + response.url));
                    })
                    Log.e("TTTTTTTTTTTTT00",response.domain + response.url);
                }
            }
            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }
            override fun onMessage(errorCode: Int, msg: String) {
            }
        })

    }

    fun upLoadFiles(files: ArrayList<File>){
        //多文件
        val filesMap = HashMap<String, RequestBody>();
        for (file in files) {
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The key is placed inside the part's Content-Disposition header, so "a.jpg" yields
            // name="multipartFile"; filename="a.jpg". Files with equal names share a key, and only
            // the last of them is kept.
            filesMap.put("multipartFile\"; filename=\"" + file.name ,fileBody);
        }
        val input = InputObject(data = Any());
        HttpUtils.getBody(input);
        // The map is filled inside the loop and sent once, so one request carries all the files.
        HttpUtils.request(RetrofitHelper.getRequest<RequestService>(
                RequestService::class.java).upload(filesMap), object : HttpUtils.OnResultListener<FileBean> {
            override fun onSuccess(response: FileBean?, msg: String) {
                // Only logged; mView is not told of success or failure for multi-file uploads.
                if(response!=null){
                    Log.e("TTTTTTTTTTTTT11",response.domain + response.url);
                }
            }
            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }
            override fun onMessage(errorCode: Int, msg: String) {
            }
        })
    }

    /**
     * "blob" maps to ".jpg"; otherwise the text from the last dot on is returned in lowercase,
     * e.g. "a.b.JPEG" gives ".jpeg". A name with no dot gives an empty extension.
     */
    fun getExtendName(imageFiel:String):String{
        if(imageFiel.equals("blob")){
            return ".jpg";
        }
        if(imageFiel.lastIndexOf(".")<0){
            return "";
        }
        val extendName=imageFiel.substring(imageFiel.lastIndexOf("."));
        return extendName.toLowerCase();
    }
}
