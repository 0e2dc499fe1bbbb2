/*
 * Runs a form for submitting a car's authentication details: plate area, plate number, VIN, engine
 * number, brand/series/type ids, registration date and a driving-licence photo. onCreate reads the
 * bundle and, for an existing car (authCarId > 0), asks for car details. initData then builds the
 * helpers and requests the plate-area list, whose callback picks a default area and, for an
 * existing car, loads the saved authentication info over the form. A photo goes from capture or
 * selection through upload, and its returned file name is kept for submission. Submit checks the
 * area and plate, sends everything as one request, and on success posts an event and closes the
 * host activity.
 */
package com.md.smartcarchain.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.dashen.utils.ToastUtils
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.model.TResult
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.TakePhotoFragment
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.AuthCarInfoBean
import com.md.smartcarchain.common.network.model.CarAuthCommitBean
import com.md.smartcarchain.common.network.model.CarDetails
import com.md.smartcarchain.common.network.model.CarFirstNo
import com.md.smartcarchain.common.network.model.CarInfoSelect
import com.md.smartcarchain.common.network.request.AuthCarRequest
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.common.utils.ali.bean.AliPicBean
import com.md.smartcarchain.common.utils.ali.helper.AliHelper
import com.md.smartcarchain.common.utils.ali.viewinf.AliView
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.AuthHelper
import com.md.smartcarchain.presenter.CarHelper
import com.md.smartcarchain.presenter.MineHelper
import com.md.smartcarchain.presenter.viewinter.AuthView
import com.md.smartcarchain.presenter.viewinter.CarView
import com.md.smartcarchain.presenter.viewinter.MineView
import com.md.smartcarchain.view.activity.auth.CarBrandListActivity
import com.md.smartcarchain.view.ui.dialog.CustomGridViewDialog
import kotlinx.android.synthetic.main.fragment_auth_car_info.*

import java.io.File

//认证车辆信息
class AuthCarInfoFragment : TakePhotoFragment(),AuthView,AliView,MineView,CarView {
    private var param1: Int? = null //认证类型
    private var param2: Int? = null //认证所属页面
    /**
     * Zero means a new car with no saved record; onCreate replaces it with the bundle value, and
     * onAuthCarDataSuccess replaces it again with the server's car id.
     */
    private var authCarId: Long? = 0L
    /**
     * Stays null until the plate list or saved info supplies it, and submit refuses to proceed
     * while it is null.
     */
    private var carNoAreaId: Long? = null
    /**
     * These three ids are filled by getSelectData or by the saved info, and they are sent as they
     * stand, null included.
     */
    private var carBrandId: Long? = null
    private var carSeriesId: Long? = null
    private var carTypeId: Long? = null
    private var carNo: String? = null //车牌号
    private var vinNo: String? = null //车架号
    private var engineNo: String? = null //发动机号
    private var registerDateText: String? = null //注册日期
    private var drivingLicencePic: String? = null //车辆机动车上传返回name
    private var mHelper: AuthHelper?=null
    //车牌数据列表
    private var mListData: ArrayList<CarFirstNo> = arrayListOf()
    private var mAliHelper: AliHelper? = null
    private var pictureHelper: PictureHelper? = null
    private var mMineHelper: MineHelper? = null
    private var mCarHelper: CarHelper? = null

    override fun getLayoutView(): Int? {
        return R.layout.fragment_auth_car_info
    }

    override fun initView() {
        initListener()
    }

    private fun initListener() {
        btn_auth_car_submit.setOnClickListener(this)
        ll_car_brand.setOnClickListener(this)
        ll_car_regist_time.setOnClickListener(this)
        iv_driving_license.setOnClickListener(this)
        rl_carno_first_select.setOnClickListener(this)
    }

    override fun initData() {
        // Each helper gets this fragment as its view, so its results come back through the
        // overridden callbacks below.
        mHelper= AuthHelper(context!!,this)
        mMineHelper=MineHelper(context!!,this)
        pictureHelper = PictureHelper.of(context!!, false, false, 1)
        mAliHelper = AliHelper(context!!, this)
        mAliHelper?.initAliOss()
        mHelper?.initRxBus()
        //获取车牌首字母列表
        mHelper?.getCarFirtNoList(Any())
    }

    @SuppressLint("SimpleDateFormat")
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_auth_car_submit -> {//提交认证信息
                //1.校验车牌首位
                if (carNoAreaId == null) {
                    ToastUtils.showToast(App.context,getString(R.string.please_select_carno_area))
                    return
                }
                if (tv_car_no.text.toString().trim().isEmpty()){
                    ToastUtils.showToast(App.context,getString(R.string.please_input_carno))
                    return
                }
                // Text fields are read only at submit time, while ids, date and photo name come
                // from fields set earlier by callbacks.
                carNo=tv_car_no.text.toString().trim()
                vinNo=tv_car_plateno.text.toString().trim()
                engineNo=tv_car_engineno.text.toString().trim()
                val authCarInfoBean=AuthCarRequest(
                    UserConstant.USER_ID,authCarId, carNoAreaId,carNo,
                    carBrandId,carSeriesId,carTypeId,vinNo,engineNo,
                    registerDateText,drivingLicencePic)
                //提交认证信息
                mHelper?.authCarSubmit(authCarInfoBean)
            }
            R.id.iv_driving_license -> {//上传行驶证照片
                mHelper?.upLoadDialog()
            }
            R.id.ll_car_brand -> {//选择车品牌 车系 车类型
                startActivity(CarBrandListActivity::class.java)
            }
            R.id.ll_car_regist_time -> {//选择注册日期
                // The current date is passed as the starting value, and the chosen one returns
                // through selectBirthdaySuccess.
                mMineHelper?.selectBirthday(registerDateText)
            }
            R.id.rl_carno_first_select -> {
                selectCarFirstNo()
            }
        }
    }

    /**
     * 选择生日日期回调
     * @param birthday String
     */
    override fun selectBirthdaySuccess(birthday: String)
    {
        tv_car_regist_time.text=birthday
        registerDateText=birthday
    }

    /**
     * Every id is overwritten from t, so a null t clears them all and submit then stops at the
     * area check. Names are joined only when non-empty and with no separator, for example brand
     * "A", series "" and type "C" give "AC".
     */
    override fun onAuthCarDataSuccess(t: AuthCarInfoBean?, msg: String) {
        super.onAuthCarDataSuccess(t, msg)
        authCarId=t?.carId
        carNoAreaId=t?.carNoAreaId
        carBrandId=t?.carBrandId
        carSeriesId=t?.carSeriesId
        carTypeId=t?.carTypeId
        drivingLicencePic=t?.drivingLicencePic
        registerDateText=t?.registerDateText
        tv_car_first_no.text=t?.carNoArea
        val sb=StringBuilder()
        if (!t?.carBrandName.isNullOrEmpty()){
            sb.append(t?.carBrandName)
        }
        if (!t?.carSeriesName.isNullOrEmpty()){
            sb.append(t?.carSeriesName)
        }
        if (!t?.carTypeName.isNullOrEmpty()){
            sb.append(t?.carTypeName)
        }
        tv_car_brand.text=sb.toString()
        tv_car_no.setText(t?.carNo)
        tv_car_plateno.setText(t?.vinNo)
        tv_car_engineno.setText(t?.engineNo)
        tv_car_regist_time.text=t?.registerDateText
        // The URL is only shown; the submitted value is drivingLicencePic, the stored name.
        val pic=t?.drivingLicenceUrl
        if (!pic.isNullOrEmpty()){
            showDrivingPicture(pic)
        }else{
            tv_driving_license.visibility=View.VISIBLE
        }

    }

    override fun getCarFirstNoBean(t: ArrayList<CarFirstNo>?, msg: String) {
        super.getCarFirstNoBean(t, msg)
        // The first entry becomes the default area, so a list [X, Y] selects X. A null or empty
        // list keeps the previous list and area.
        if (!t.isNullOrEmpty()) {
            mListData = t
            carNoAreaId = mListData[0].carNoAreaId
            tv_car_first_no.text = mListData[0].carNoArea
        }
        // A car that is edited then fills the form with its own area, ids and licence photo.
        if (authCarId!! > 0L) mHelper?.getAuthCarInfo(UserCarRequest(UserConstant.USER_ID, authCarId))
    }

    /**
     * 图片确认
     */
    private fun showDrivingPicture(path: String?) {
        // Once an image is loaded, the placeholder text is hidden.
        Glide.with(App.context)
            .load(path).into(iv_driving_license)
        tv_driving_license.visibility=View.GONE
    }

    /**
     * 上传阿里云成功，返回文件名
     * @param aliPicBean AliPicBean
     */
    override fun upLoadPicSuccess(aliPicBean: AliPicBean) {
        // The file name is kept for submission and the URL is used only for display.
        drivingLicencePic=aliPicBean.fileName
        showDrivingPicture(aliPicBean.fileUrl)
    }

    override fun takePic() {
        pictureHelper?.takePhoto(takePhoto, true, true)
    }

    override fun selectPic() {
        pictureHelper?.selectPicture(takePhoto, true, true, 1)
    }

    override fun takeCancel() {
        super.takeCancel()
    }

    override fun takeFail(result: TResult?, msg: String) {
        super.takeFail(result, msg)
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        activity?.runOnUiThread {
            // Only the first image's compressed path is uploaded, matching the single-picture
            // limit passed to selectPicture.
            val path = result?.images!![0].compressPath
            val file = File(path)
            //上传文件
            mAliHelper?.upLoadFile(file)
        }
    }

    override fun onDestroy() {
        // Helpers are released before super.onDestroy, and pictureHelper is dropped so no later
        // capture call runs.
        mHelper?.onDestory()
        mAliHelper?.onDestory()
        mMineHelper?.onDestory()
        pictureHelper=null
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This helper is created here rather than in initData because the car-details request
        // below runs during onCreate.
        mCarHelper=CarHelper(context!!,this)
        arguments?.let {
            param1 = it.getInt("authType")
            param2 = it.getInt("authPageIndex")
            // Bundle.getLong returns 0 when the key is missing, so a fragment without this
            // argument takes the new-car path and skips the details request.
            authCarId=it.getLong("authCarId")
            if (authCarId!=null){
                if (authCarId!!>0L){
                    // The result fills the text fields in onCarDetailSuccess, and the later
                    // saved-info callback may overwrite the same fields.
                    mCarHelper?.getCarDetails(UserCarRequest(UserConstant.USER_ID, authCarId))
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getSelectData(select: CarInfoSelect?) {
        super.getSelectData(select)
        select?.let {
            carBrandId=it.brandId
            carSeriesId=it.seriesId
            carTypeId=it.carTypeId
            val brandName=it.brandName
            val seriesName=it.seriesName
            val carTypeName=it.carTypeName
            // Names are joined with spaces; a null name appears as the text "null".
            tv_car_brand.text="$brandName $seriesName $carTypeName"
        }

    }
    /**
     * 选择车牌首字母弹窗
     */
    private fun selectCarFirstNo() {
        // Before the plate list has loaded, the click does nothing.
        if (mListData.isNotEmpty()) {
            val dialog =
                CustomGridViewDialog(context!!, mListData, object : CustomGridViewDialog.OnItemSelectListener {
                    override fun onItemSelect(
                        bean: CarFirstNo
                    ) {
                        // Picking an item changes both the id sent on submit and the shown area
                        // label.
                        carNoAreaId = bean.carNoAreaId
                        tv_car_first_no.text = bean.carNoArea
                    }
                    override fun onDismiss() {
                        iv_select.setImageResource(R.mipmap.certification_icon_select)
                    }
                })
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            // The icon shows the collapse state while the dialog is open, and onDismiss restores
            // the select icon.
            iv_select.setImageResource(R.mipmap.certification_icon_collapse)
        }
    }

    override fun carAuthSuccess(bean: CarAuthCommitBean?) {
        // Event code 254 is posted before the host activity finishes, so subscribers hear of the
        // new authentication.
        RxBus.getInstance().post(MessageEvent(254, ""))
        activity!!.finish()
        if (param1?.toInt()==1){

        }else{

        }
    }

    override fun onCarDetailSuccess(t: CarDetails?, msg: String) {
        super.onCarDetailSuccess(t, msg)
        tv_car_no.setText(t?.carNo)
        tv_car_plateno.setText(t?.vinNo)
        tv_car_engineno.setText(t?.engineNo)
        // Only brand and type names are shown here, joined with no separator and without the
        // series.
        tv_car_brand.text = "${t?.carBrandName}${t?.carTypeName}"
        tv_car_regist_time.text = t?.registerDateText
    }
    companion object {

        /**
         * The bundle keys must match the ones onCreate reads: authType, authPageIndex and
         * authCarId.
         */
        @JvmStatic
        fun newInstance(param1: Int, param2: Int, param3: Long) =
            AuthCarInfoFragment().apply {
                arguments = Bundle().apply {
                    putInt("authType", param1)
                    putInt("authPageIndex", param2)
                    putLong("authCarId", param3)
                }
            }
    }
}
