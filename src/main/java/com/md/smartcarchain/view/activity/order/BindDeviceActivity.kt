/*
 * Lets the user activate a device for an order by typing or scanning an equipment code and linking
 * it to a car. The order ID, goods type and a picture come from the intent extras, and the car
 * card is hidden when the goods type is "3". Until carId is set, onResume asks OrderHelper for the
 * user's default car. bindCarSuccess and changeCarSuccess then fill the car card and set carId.
 * The confirm button needs a car and sends the user, order, trimmed code and car ID to
 * OrderHelper.bindDevice. A scanned code comes back through scanCodeSuccess into the input field.
 */
package com.md.smartcarchain.view.activity.order

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.BindCarDto
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.request.BindDeviceRequest
import com.md.smartcarchain.common.network.request.BindRequest
import com.md.smartcarchain.common.utils.imageloader.ImageLoader
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.activity.car.CarListActivity
import kotlinx.android.synthetic.main.activity_bind_device.*

class BindDeviceActivity : BaseActivity() , OrderView{

    // Only compared with "3" to decide whether the car card is shown.
    private var goodsTypeId:String? = null
    private lateinit var mHelper: OrderHelper
    // Car to bind. It stays null until a default or picked car arrives, and while it is null the
    // confirm button shows a toast and sends nothing.
    var carId:Int? = null
    // Stays 0 when there are no extras or the orderId extra is missing.
    private var mOrderId:Long = 0

    override fun getLayoutId(): Int = R.layout.activity_bind_device

    override fun initView() {
        this.setStatusBarBgFull()
        tv_head_title.text = getString(R.string.device_activate)

        sdv_head_back.setOnClickListener(this)
        mHelper = OrderHelper(this,this)
        mHelper.initRxBus()
        iv_bind_device_scan.setOnClickListener(this)
        btn_bind_device.setOnClickListener(this)
        ll_item_car_right.setOnClickListener(this)

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            mOrderId = bundle.getLong("orderId", 0)
            goodsTypeId = bundle.getString("goodsTypeId")
            var sweepPic = bundle.getString("sweepPic","")
            sdv_bind_device_pic.setImageURI(sweepPic)
            // This is a string comparison, so a missing goodsTypeId shows the car card.
            if(goodsTypeId == "3"){
                cv_settle_bind_car.visibility = View.GONE
            }else{
                cv_settle_bind_car.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            //点击扫码按钮
            R.id.iv_bind_device_scan->{
                startActivity(ScanQRCodeActivity::class.java)
            }
            //确认操作
            R.id.btn_bind_device->{
                // Only carId is checked before sending. The code goes out trimmed, exactly as it
                // was typed or scanned.
                val input = et_bind_device_input.text.toString()
                val equipmentCode = input.trim()
                if (carId == null) {
                    Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show()
                    return
                }
                // Both IDs are converted to Int for the request. An order ID that was missing from
                // the extras is sent as 0.
                val userId: Int = UserConstant.USER_ID.toInt()
                val orderId: Int = mOrderId.toInt()
                // carId!! cannot fail here because the check above returns early when carId is
                // null.
                mHelper.bindDevice(BindDeviceRequest(userId, orderId, equipmentCode, carId!!))
            }
            //选择车辆
            R.id.ll_item_car_right->{
                val bundle = Bundle()
                bundle.putInt("showType", 312)
                startActivity(CarListActivity::class.java, bundle)
            }
        }
    }

    /**
     * 处理扫码结果
     */
    override fun scanCodeSuccess(code: String) {
        // Replaces whatever the user had typed.
        et_bind_device_input.setText(code)
    }

    // Fills the card first, then stores the ID. A null result resets the card to the
    // no-default-car text and leaves carId null, so the next onResume asks again.
    override fun bindCarSuccess(t:BindCarDto?)
    {
        super.bindCarSuccess(t)

        this.initDefaultCar(t)

        carId = t?.carId?.toInt()
    }

    /**
     * The car picked in CarListActivity (312) replaces the default car.
     */
    override fun changeCarSuccess(carListBean: CarListBean) {
        // A missing name, number or logo becomes an empty string. A missing authStatus becomes 0,
        // which initDefaultCar shows with the unauthenticated icon.
        bindCarSuccess(BindCarDto(carListBean.carId.toString(), carListBean.carName ?: "", carListBean.carNo ?: "",
                carListBean.seriesLogo ?: "", carListBean.authStatus ?: 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
    }



    // A null car shows the no-default-car text and hides the logo and status icon. Otherwise the
    // logo, number, name and status icon are filled.
    private fun initDefaultCar(mDefaultCar:BindCarDto?) {
        if (mDefaultCar == null) {
            sdv_item_car_logo.visibility = View.GONE
            tv_item_car_no.text = getString(R.string.order_no_default_car)
            iv_item_car_status.visibility = View.GONE
        } else {
            iv_item_car_status.visibility = View.VISIBLE
            sdv_item_car_logo.visibility = View.VISIBLE
            ImageLoader.loadImageViewLoding(this, mDefaultCar.seriesLogo, sdv_item_car_logo, R.mipmap.defaultcar, R.mipmap.defaultcar)
            tv_item_car_no.text = mDefaultCar.carNo
            tv_item_car_name.text = mDefaultCar.carName
            // 200, 100 and -100 each have their own icon. 0 and any other value share the
            // unauthenticated icon.
            when (mDefaultCar.authStatus) {
                200 -> {
                    iv_item_car_status.setImageResource(R.mipmap.gar_ic_certifi)
                }
                100 -> {
                    iv_item_car_status.setImageResource(R.mipmap.gar_ic_certing)
                }
                -100 -> {
                    iv_item_car_status.setImageResource(R.mipmap.gar_ic_fail)
                }
                0 -> {
                    iv_item_car_status.setImageResource(R.mipmap.gar_ic_unauth)
                }
                else -> {
                    iv_item_car_status.setImageResource(R.mipmap.gar_ic_unauth)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Queried on resume until a car is shown, so a car picked in CarListActivity stays and a
        // default car added meanwhile shows.
        if (carId == null) mHelper.getBindCarInfo(BindRequest(UserConstant.USER_ID.toInt()))
    }
}
