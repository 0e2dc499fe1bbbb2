/*
 * Runs a shop application form in which the user picks a store type from a choice dialog, enters
 * name, address and phone, sets business hours on a two-step time panel, and attaches a logo and a
 * license image. Images come from the TakePhoto flow, which is permission-checked through
 * invoke(); each image is uploaded by AliHelper, and upLoadPicSuccess stores the returned file
 * name in the slot chosen by imageType. Submitting checks the fields, then geocodes the address
 * with AMap, and only the geocode callback builds the ShopApplicationRequest for ShopHelper.
 * imageType is read when an upload finishes, not when it starts, and isUP records whether the time
 * panel is on its start or end step.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.bumptech.glide.Glide
import com.example.muheda.idas.GeneralDlg
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.model.ShopStyleData
import com.md.smartcarchain.common.network.request.ShopApplicationRequest
import com.md.smartcarchain.common.utils.ali.bean.AliPicBean
import com.md.smartcarchain.common.utils.ali.helper.AliHelper
import com.md.smartcarchain.common.utils.ali.viewinf.AliView
import com.md.smartcarchain.presenter.ShopHelper
import com.md.smartcarchain.presenter.viewinter.ShopView
import com.md.smartcarchain.view.adapter.mine.ChoiseListAdapter
import com.md.smartcarchain.view.ui.dialog.choiselist.ChoiseData
import com.md.smartcarchain.view.ui.dialog.choiselist.ChoiseListDlg

import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class ShopApplicationActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener, AliView, ShopView {

    /**
     * Created in initData; it opens the upload chooser and sends the final application, reporting
     * back through applySuccess and applyFailed.
     */
    var shopHelper: ShopHelper? = null
    /**
     * Uploads picked image files; its results arrive through the AliView callbacks
     * upLoadPicSuccess, upLoadPicFail and upLoadPicProgress.
     */
    private var mAliHelper: AliHelper? = null
    private var pictureHelper: PictureHelper? = null
    /**
     * Built lazily by getTakePhoto; do not read this field directly.
     */
    private var takePhoto: TakePhoto? = null
    /**
     * Kept only while a permission request is pending, so onRequestPermissionsResult can resume
     * the call that was waiting.
     */
    private var invokeParam: InvokeParam? = null
    /**
     * Read from the intent extras in initData and force-unwrapped when the request is built, so
     * this screen needs the extra to submit.
     */
    var userMobile: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_shop_application
    }

    override fun initView() {

        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = "店铺申请"
        findViewById<Button>(R.id.btn_shop_application).setOnClickListener(this)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh).setEnableLoadmore(false)
        findViewById<TwinklingRefreshLayout>(R.id.trl_refresh).setEnableRefresh(false)

        // Shown from applySuccess. It cannot be cancelled, so its single button is the only way
        // out; that button posts a String event on the default EventBus and then closes the
        // screen.
        shopApplicayionDialog = GeneralDlg.Builder().hideTitle()
                .setMessage("店铺申请开通成功,\n请等待审核")
                .setMessageCenter()
                .hideNegativeButton()
                .setCancelable(false)
                .setPositiveButton("我知道了", View.OnClickListener {
                    EventBus.getDefault().post("申请成功")
                    finish()
                }).create()

        findViewById<LinearLayout>(R.id.ll_shop_style).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_logo).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_natural).setOnClickListener(this)

        findViewById<TimePicker>(R.id.timepicker).setIs24HourView(true)

        // Start and end are both seeded with the picker's current time, so confirming without
        // moving the picker gives a zero-length range that passes the end-not-before-start check.
        startHour = findViewById<TimePicker>(R.id.timepicker).currentHour
        startMinute = findViewById<TimePicker>(R.id.timepicker).currentMinute
        endHour = findViewById<TimePicker>(R.id.timepicker).currentHour
        endMinute = findViewById<TimePicker>(R.id.timepicker).currentMinute

        Log.d("--time--", findViewById<TimePicker>(R.id.timepicker).currentHour.toString() + "-->" + findViewById<TimePicker>(R.id.timepicker).currentMinute.toString())

        // During the start step, both start and end follow the picker, so the end step begins
        // equal to the chosen start. During the end step, only end changes.
        findViewById<TimePicker>(R.id.timepicker).setOnTimeChangedListener(object : TimePicker.OnTimeChangedListener {
            override fun onTimeChanged(p0: TimePicker?, p1: Int, p2: Int) {

                Log.d("--time--", p1.toString() + "-->" + p2.toString())
                if (isUP) {
                    startHour = p1
                    startMinute = p2
                    endHour = p1
                    endMinute = p2
                } else {
                    endHour = p1
                    endMinute = p2
                }
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_to_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_time_choise).setOnClickListener(this)

    }

    override fun initData() {

        userMobile = intent.extras?.getString("userMobile")
        mAliHelper = AliHelper(this, this)
        mAliHelper?.initAliOss();
        pictureHelper = PictureHelper.of(this, false, false, 1)
        shopHelper = ShopHelper(this, this)

        // The ids are numeric strings because storeType is later parsed with toInt() for the
        // request.
        shopStyle.add(ShopStyleData("汽车生活", "1"))
        shopStyle.add(ShopStyleData("餐饮美食", "2"))
        shopStyle.add(ShopStyleData("休闲娱乐", "3"))
        shopStyle.add(ShopStyleData("其他服务", "4"))


    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            //选择营业时间
            R.id.ll_to_time -> {
                findViewById<LinearLayout>(R.id.ll_time_choise).visibility = View.VISIBLE
            }

            //取消
            R.id.tv_cancel -> {
                // Cancel hides the panel, returns to the start step and reseeds all four values
                // from the picker's current position, dropping anything picked so far.
                findViewById<LinearLayout>(R.id.ll_time_choise).visibility = View.GONE
                findViewById<TextView>(R.id.tv_type).text = "请选择营业开始时间"
                startHour = findViewById<TimePicker>(R.id.timepicker).currentHour
                startMinute = findViewById<TimePicker>(R.id.timepicker).currentMinute
                endHour = findViewById<TimePicker>(R.id.timepicker).currentHour
                endMinute = findViewById<TimePicker>(R.id.timepicker).currentMinute

                isUP = true
            }

            //下一步
            R.id.tv_next -> {
                if (isUP) {
                    isUP = false
                    findViewById<TextView>(R.id.tv_type).text = "请选择营业结束时间"
                } else {
                    if (endHour < startHour) {
                        Toast.makeText(this, "营业结束时间不得早于开始时间", Toast.LENGTH_SHORT).show()
                        return
                    } else if (endHour == startHour) {
                        if (endMinute < startMinute) {
                            Toast.makeText(this, "营业结束时间不得早于开始时间", Toast.LENGTH_SHORT).show()
                            return
                        } else {
                            isUP = true
                            findViewById<TextView>(R.id.tv_type).text = "请选择营业开始时间"
                            findViewById<LinearLayout>(R.id.ll_time_choise).visibility = View.GONE
                            findViewById<EditText>(R.id.et_store_time).setText(df.format(startHour).toString() + ":" + df.format(startMinute).toString() + "-" + df.format(endHour).toString() + ":" + df.format(endMinute).toString())
                        }
                    } else {
                        isUP = true
                        findViewById<TextView>(R.id.tv_type).text = "请选择营业开始时间"
                        findViewById<LinearLayout>(R.id.ll_time_choise).visibility = View.GONE
                        findViewById<EditText>(R.id.et_store_time).setText(df.format(startHour).toString() + ":" + df.format(startMinute).toString() + "-" + df.format(endHour).toString() + ":" + df.format(endMinute).toString())
                        // Only the later-hour branch copies the end time into start after writing
                        // the text.
                        startHour = endHour
                        startMinute = endMinute
                    }
                }
            }

            //logo
            R.id.iv_logo -> {
                // 1 selects the logo slot and 2 the license slot; upLoadPicSuccess reads this
                // value when the upload completes.
                imageType = 1
                shopHelper?.upLoadDialog()
            }

            //营业执照
            R.id.iv_natural -> {
                imageType = 2
                shopHelper?.upLoadDialog()
            }

            //店铺样式
            R.id.ll_shop_style -> {
                // A new dialog is built on each tap. A choice stores its id in storeType and its
                // name in the form field, and that field text is what the submit check tests.
                choseDlg = ChoiseListDlg(shopStyle, "请选择店铺类型", object : ChoiseListAdapter.ChoiseResult {
                    override fun choise(code: ChoiseData) {
                        Log.d("--choise--", "${code.name}--->${code.id}")
                        storeType = code.id
                        findViewById<EditText>(R.id.et_store_style).setText(code.name)
                        choseDlg?.dismiss()
                    }

                })
                choseDlg?.showDialog(this)
            }
            R.id.btn_shop_application -> {

                // Both images count only after their uploads succeed, because storeHeadImg and
                // storeLicenseImg are set in upLoadPicSuccess.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_store_style).text)
                        || TextUtils.isEmpty(findViewById<EditText>(R.id.et_store_name).text)
                        || TextUtils.isEmpty(findViewById<EditText>(R.id.et_store_address).text)
                        || TextUtils.isEmpty(findViewById<EditText>(R.id.et_store_time).text)
                        || TextUtils.isEmpty(findViewById<EditText>(R.id.et_store_phone).text)
                        || TextUtils.isEmpty(storeHeadImg)
                        || TextUtils.isEmpty(storeLicenseImg)) {
                    Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show()
                    return

                } else {
                    // Nothing is sent here; submission continues only if the geocode callback in
                    // getLatlon succeeds.
                    getLatlon(findViewById<EditText>(R.id.et_store_address).text.toString())
                }
            }

        }
    }

    var shopApplicayionDialog: GeneralDlg? = null
    var lat: String? = null
    var lng: String? = null
    var pName: String? = null
    var choseDlg: ChoiseListDlg? = null
    /**
     * Filled once in initData with four entries and handed to each new ChoiseListDlg.
     */
    var shopStyle: MutableList<ChoiseData> = ArrayList()
    var storeType: String? = null
    /**
     * Decides which field the next successful upload fills: 1 for the logo, 2 for the license.
     */
    var imageType = 1
    /**
     * Holds the uploaded file name, not the URL; while null, submission is refused.
     */
    var storeHeadImg: String? = null
    var storeLicenseImg: String? = null
    var startHour = 0
    var startMinute = 0
    var endHour = 0
    var endMinute = 0
    /**
     * True while the time panel is on its start step, false on its end step.
     */
    var isUP = true
    /**
     * The pattern pads to at least two digits, so 7 becomes "07" and 18 stays "18".
     */
    val df = DecimalFormat("######00")

    /**
     * Both picture paths go through getTakePhoto, so each capture or selection first passes the
     * permission check in invoke.
     */
    override fun takePic() {
        Log.d("-url---", "take")
        pictureHelper?.takePhoto(getTakePhoto(), true, true)
    }

    override fun selectPic() {
        Log.d("-url---", "select")
        pictureHelper?.selectPicture(getTakePhoto(), true, true, 1)
    }

    /**
     * TakePhoto is created and given the saved state before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        getTakePhoto().onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getTakePhoto().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Forwarding the result lets TakePhoto finish a capture or crop and report back through
     * takeSuccess, takeFail or takeCancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The TakePhotoImpl is wrapped by TakePhotoInvocationHandler bound to this InvokeListener, so
     * its calls are checked in invoke() before they run.
     */
    fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this)
                    .bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto!!
    }


    override fun takeSuccess(result: TResult?) {
        Log.d("-url---", "success")
        runOnUiThread {
            // Only the first image's compressed path is uploaded, which matches the single-picture
            // limit passed to selectPicture.
            val file = File(result?.images!![0].compressPath)
            mAliHelper?.upLoadFile(file)
        }
    }

    override fun takeFail(result: TResult?, msg: String?) {
        Log.d("-url---", "fail")
    }

    override fun takeCancel() {
        Log.d("-url---", "cancel")
    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        // If the check returns WAIT, a permission request is in progress; invokeParam is saved so
        // the call can be replayed after the user answers.
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam?.method!!)
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Converts the raw grant arrays into a permission type; handlePermissionsResult then uses
        // the saved invokeParam to continue or stop the pending call.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {
        super.onPermissionsDenied(requestCode, permissions)
        // The denial dialog is raised through BaseActivity with the take-photo permission message.
        deniedDialog(permissions, getString(R.string.need_request_takephoto))
    }

    override fun upLoadPicFail(msg: String) {
        super.upLoadPicFail(msg)
        Log.d("-url---", "uploadfail")
    }

    override fun upLoadPicProgress(current: Long, maxProgress: Long) {
        super.upLoadPicProgress(current, maxProgress)
    }

    /**
     * Glide is given the application context rather than the activity, and the remote URL is shown
     * in the slot that imageType points to.
     */
    override fun upLoadPicSuccess(data: AliPicBean) {
        Log.d("-url---", "uploadfail")
        Log.d("-url---", "${data.fileName}--->${data.fileUrl}")
        when (imageType) {
            1 -> {
                storeHeadImg = data.fileName
                Glide.with(App.context).load(data.fileUrl).into(findViewById<ImageView>(R.id.iv_logo))
            }
            2 -> {
                storeLicenseImg = data.fileName
                Glide.with(App.context).load(data.fileUrl).into(findViewById<ImageView>(R.id.iv_natural))
            }
        }

    }

    override fun applySuccess() {
        // The dialog's button posts the event and finishes the activity.
        shopApplicayionDialog?.showDialog(this)
    }

    override fun applyFailed() {
    }

    /**
     * The parameter receives the full store address text. The lookup is asynchronous, so this
     * method returns before any result.
     */
    fun getLatlon(cityName: String) {

        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {

            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {

            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

                // A failed call, an empty result and missing region parts all show the same error
                // toast, and none of them sends a request.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.geocodeAddressList != null && result.geocodeAddressList.size > 0) {
                        // Only the first geocode match is used, even if several are returned.
                        val address = result.geocodeAddressList[0]
                        lat = address.latLonPoint.latitude.toString()
                        lng = address.latLonPoint.longitude.toString()
                        cName = address.city
                        pName = address.province
                        dName = address.district
                        dCode = address.adcode
                        Log.d("---address---", "${lat}---->${lng}-->${address.province}-->${address.city}---->${address.district}--->${address.adcode}")
                        // If any part of the region is missing, the method stops before the
                        // request is built, because each value is force-unwrapped below.
                        if (lat == null || lng == null || cName == null || pName == null || dName == null || dCode == null) {
                            Toast.makeText(this@ShopApplicationActivity, "地名出错", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The form text is read again when this callback runs, so edits made while
                        // geocoding was in progress are included. storeType must hold one of the
                        // numeric ids.
                        shopHelper?.getShopApplication(ShopApplicationRequest(userMobile!!, storeType!!.toInt(), findViewById<EditText>(R.id.et_store_name).text.toString(), findViewById<EditText>(R.id.et_store_address).text.toString(), findViewById<EditText>(R.id.et_store_time).text.toString(), findViewById<EditText>(R.id.et_store_phone).text.toString(), storeHeadImg!!, storeLicenseImg!!, pName!!, cName!!, dName!!, dCode!!, lat!!, lng!!))

                    } else {
                        Toast.makeText(this@ShopApplicationActivity, "地名出错", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@ShopApplicationActivity, "地名出错", Toast.LENGTH_SHORT).show()
                }
            }


        })
        // The result is delivered to onGeocodeSearched above, which holds all the submit logic.
        val geocodeQuery = GeocodeQuery(cityName, "29")
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery)

    }

    /**
     * Set together with pName, lat and lng in the geocode callback, and sent as the city, district
     * and area code of the request.
     */
    var cName: String? = null
    var dName: String? = null
    var dCode: String? = null

}
