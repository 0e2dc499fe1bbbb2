/*
 * Shows a summary of one car's details, loaded by an id taken from the launching intent's extras.
 * initView reads that id and registers this activity as click listener on the rows and the submit
 * button. initData then creates a CarHelper and requests the details, and the success callback
 * fills the text views. Submitting posts event 259 on RxBus and closes the screen, and onDestroy
 * releases the helper.
 */
package com.md.smartcarchain.view.activity.car

import android.annotation.SuppressLint
import android.view.View

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.CarDetails
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.CarHelper
import com.md.smartcarchain.presenter.viewinter.CarView
import kotlinx.android.synthetic.main.activity_car_edit.*

class CarEditActivity : BaseActivity(), CarView{

    private var carId: Long? = null
    private var mHelper: CarHelper? =null

    override fun initView() {
        tv_head_title.text = getString(R.string.auth_car_info)
        setStatusBarBgFull()

        val bundle = intent.extras
        if (bundle != null) {
            // A bundle without "carId" gives 0, while no extras at all leaves carId null, and
            // either value goes straight into the request.
            carId = bundle.getLong("carId",0)
        }

        initListener()

        // The edit section starts hidden, and no shown code makes it visible.
        ll_car_edit_view.visibility = View.GONE
    }

    private fun initListener() {
        rl_car_distance.setOnClickListener(this)
        rl_car_insurance.setOnClickListener(this)
        rl_vehicle_tax.setOnClickListener(this)
        rl_annual_ticket.setOnClickListener(this)
        rl_annual_review.setOnClickListener(this)
        rl_maintain_interval.setOnClickListener(this)
        rl_car_oils.setOnClickListener(this)
        btn_car_info_submit.setOnClickListener(this)
    }

    override fun initData() {
        mHelper = CarHelper(this,this)
        // This request reads carId, so it relies on initView having set it first.
        mHelper?.getCarDetails(UserCarRequest(UserConstant.USER_ID, carId))

    }

    @SuppressLint("SetTextI18n")
    override fun onCarDetailSuccess(t: CarDetails?,msg:String) {
       super.onCarDetailSuccess(t,msg)
        if (t!=null){
            // Area prefix and number are joined with no separator.
            tv_car_no.text = t.carNoArea + t.carNo
            tv_car_brand.text = t.carBrandName + t.carSeriesName + t.carTypeName
            tv_car_plateno.text = t.vinNo
            tv_car_engineno.text = t.engineNo
            tv_car_regist_time.text = t.registerDateText
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_edit
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Only the submit button has a branch here, so the other registered rows get only the base
        // handler.
        when (v.id) {
            R.id.btn_car_info_submit ->{
                // 259: car-edit event code
                RxBus.getInstance().post(MessageEvent(259,""))
                finish()
            }
        }
    }

    override fun onDestroy() {
        mHelper?.onDestory()
        super.onDestroy()
    }

}
