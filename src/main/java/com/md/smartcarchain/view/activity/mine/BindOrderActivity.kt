/*
 * Lets the user attach a policy number and a photo of the policy to an order, then submits the
 * binding. The order number and id come from the launching intent. The photo is taken or picked
 * through a lazily created TakePhoto wrapper, and its compressed file is uploaded with AliHelper.
 * When the upload succeeds, its file name is kept for the BinderRequest sent by BindHelper.
 * Lifecycle and permission callbacks are forwarded to the same TakePhoto instance, and a pending
 * permission request is parked in invokeParam until the grant result arrives.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.BinderRequest
import com.md.smartcarchain.common.utils.ali.bean.AliPicBean
import com.md.smartcarchain.common.utils.ali.helper.AliHelper
import com.md.smartcarchain.common.utils.ali.viewinf.AliView
import com.md.smartcarchain.presenter.BindHelper
import com.md.smartcarchain.presenter.viewinter.BindOrderView
import kotlinx.android.synthetic.main.activity_bind_order.*
import java.io.File

class BindOrderActivity : BaseActivity() , BindOrderView, TakePhoto.TakeResultListener,
    InvokeListener,AliView {
    var bindHelper: BindHelper? = null
    private var mAliHelper: AliHelper? = null
    private var takePhoto: TakePhoto? = null
    private var pictureHelper: PictureHelper? = null
    /**
     * Set only when invoke finds a permission still pending (WAIT), so onRequestPermissionsResult
     * can hand the same request back to PermissionManager.
     */
    private var invokeParam: InvokeParam? = null
    var orderNo: String? = null
    var orderId: Long? = null
    /**
     * Holds the uploaded file name, not its URL; this is what the bind request sends.
     */
    var insuranceOrderImg: String? = null
    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "绑定保单"
        iv_logo.setOnClickListener(this)
        btn_bind.setOnClickListener(this)
        trl_refresh.setEnableRefresh(false)
        trl_refresh.setEnableLoadmore(false)
    }

    override fun initData() {
        // If extras is null, both orderNo and orderId stay null; if extras exist without
        // "orderId", Bundle.getLong yields 0.
        orderNo = this.intent.extras?.getString("orderNo")
        orderId = this.intent.extras?.getLong("orderId")
        bindHelper = BindHelper(this, this)
        // This pre-fills et_order_no, while the bind check and request read et_order_num, a
        // separate view.
        et_order_no.setText(orderNo)
        mAliHelper = AliHelper(this, this)
        // OSS is initialised here so AliHelper is ready before takeSuccess asks it to upload.
        mAliHelper?.initAliOss()
        pictureHelper = PictureHelper.of(this, false, false, 1);
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_bind -> {
                // Checks run in order: policy number first, then uploaded image. The request is
                // built only if both pass, so at most one toast shows per tap.
                if (TextUtils.isEmpty(et_order_num.text.toString())) {
                    Toast.makeText(this, "请填写保单单号", Toast.LENGTH_SHORT).show()
                    return
                }
                // insuranceOrderImg is set only in upLoadPicSuccess, so binding stays blocked until the
                // upload finishes, not merely until a picture is picked.
                if (TextUtils.isEmpty(insuranceOrderImg)) {
                    Toast.makeText(this, "请上传保单图片", Toast.LENGTH_SHORT).show()
                    return
                }
                bindHelper?.getBinder(
                    BinderRequest(
                        orderId!!,
                        UserConstant.USER_ID,
                        et_order_num.text.toString(),
                        insuranceOrderImg!!
                    )
                )
            }
            R.id.iv_logo -> {
                bindHelper?.upLoadDialog()
            }
        }
    }

    /**
     * Any successful bind result closes the screen; the result value itself is not read.
     */
    override fun applySuccess(t: Any?) {
        finish()
    }

    override fun takePic() {
        Log.d("-url---", "take")
        pictureHelper?.takePhoto(getTakePhoto(), true, true)
    }

    override fun selectPic() {
        Log.d("-url---", "select")
        pictureHelper?.selectPicture(getTakePhoto(), true, true, 1)
    }

    /**
     * The first call builds the instance and wraps it in TakePhotoInvocationHandler with this
     * activity as InvokeListener, so TakePhoto calls route through invoke for permission checks;
     * later calls return the same object.
     */
    fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this)
                .bind(
                    TakePhotoImpl(
                        this,
                        this
                    )
                ) as TakePhoto

        }
        return takePhoto as TakePhoto
    }

    //    自定义图库拍照完成回调
    override fun takeSuccess(result: TResult?) {
        Log.d("-url---", "success")

        runOnUiThread {
            // Only the first image of the result is uploaded, which matches the limit of 1 passed
            // to selectPicture.
            var compressPath: String = result?.images!![0].getCompressPath()
            var file: File = File(compressPath)
            mAliHelper?.upLoadFile(file)
        }
    }

    override fun takeCancel() {
        Log.d("-url---", "cancel")
    }

    override fun takeFail(result: TResult?, msg: String?) {
        Log.d("-url---", "fail")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // TakePhoto is created and fed the saved bundle before super.onCreate runs, so it exists
        // before BaseActivity's setup and any photo callback.
        getTakePhoto().onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getTakePhoto().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding the camera or gallery result lets TakePhoto finish and then call takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //以下代码为默认实现
        var type =
            PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun invoke(p0: InvokeParam?): PermissionManager.TPermissionType {
        // The method in p0 decides which permissions are checked; only a WAIT result is remembered
        // for the later grant callback.
        var type = PermissionManager.checkPermission(TContextWrap.of(this), p0!!.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            invokeParam = p0
        }
        return type;
    }

    /**
     * 权限被拒绝时弹出提示
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        val needRequestPermission: String = resources.getString(R.string.need_request_takephoto);
        // The denied permission list is shown together with the app's explanatory text resource.
        deniedDialog(perms,needRequestPermission)
    }

    override fun upLoadPicSuccess(aliPicBean: AliPicBean) {
        Log.d("-url---", "uploadfail")
        Log.d("-url---", aliPicBean.fileName+"--->"+aliPicBean.fileUrl)
        // The file name goes to the request, and fileUrl is used only to preview the upload in
        // iv_logo.
        insuranceOrderImg = aliPicBean.fileName
        Glide.with(App.context).load(aliPicBean.fileUrl).into(iv_logo)
    }
    override fun upLoadPicProgress(currentSize: Long, totalSize: Long) {
        // With several supertypes, the AliView default is named explicitly.
        super<AliView>.upLoadPicProgress(currentSize, totalSize)
    }

    override fun upLoadPicFail(msg: String) {
        super<AliView>.upLoadPicFail(msg)
        Log.d("-url---", "uploadfail")
    }
    override fun getLayoutId() = R.layout.activity_bind_order
}
