/*
 * Lists the devices of a CarView as item_device_goods rows, loading each picture by URI and
 * filling in name, number, expiry, status and description text. Each row's look is chosen from
 * buyStatus and activeStatus: unbought devices show their description, and bought ones show an
 * install tag whose image depends on activeStatus. Bought rows have their root container disabled,
 * while every row's root gets a click listener that passes the bean to deviceDetails.
 */
package com.md.smartcarchain.view.adapter.order

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.DeviceGoods
import com.md.smartcarchain.presenter.viewinter.CarView

class DeviceAdapter(val mContext: Context, val mView: CarView) :
    RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {

    private var mList: List<DeviceGoods> = ArrayList()

    fun setData(mList: List<DeviceGoods>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(
            mContext
        ).inflate(R.layout.item_device_goods, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val bean = mList[position]
        //设置值
        //图片
        val ivDevice =
            itemView.findViewById<SimpleDraweeView>(R.id.iv_device)
        ivDevice.setImageURI(bean.goodsPic)

        // 判断未购买
        if (bean.buyStatus == null || bean.buyStatus != 1) {
            // Any buyStatus other than 1, null included, counts as not bought, so the row is
            // re-enabled and the install tag and detail block are hidden, because a recycled
            // holder may still carry a bought row's state.
            val llRoot =
                itemView.findViewById<LinearLayout>(R.id.ll_item_root)
            llRoot.isEnabled = true
            val ivInstall =
                itemView.findViewById<ImageView>(R.id.iv_device_install)
            ivInstall.visibility = View.GONE
            val llDeviceDes =
                itemView.findViewById<LinearLayout>(R.id.ll_device_des)
            llDeviceDes.visibility = View.GONE
            val tvDevideDesc =
                itemView.findViewById<TextView>(R.id.tv_device_desc)
            tvDevideDesc.visibility = View.VISIBLE

        }
        // 判断已购买、已安装、未装车
        else if (bean.activeStatus == null || bean.activeStatus != 0) {
            // Reached only when buyStatus is 1; a null or non-zero activeStatus shows the
            // installed tag and the detail block in place of the description.
            val ivInstall =
                itemView.findViewById<ImageView>(R.id.iv_device_install)
            ivInstall.setImageResource(R.mipmap.car_tag_installation)
            val llDeviceDes =
                itemView.findViewById<LinearLayout>(R.id.ll_device_des)
            llDeviceDes.visibility = View.VISIBLE
            val tvDeviceDesc =
                itemView.findViewById<TextView>(R.id.tv_device_desc)
            tvDeviceDesc.visibility = View.GONE
        }
        // 判断已购买、未安装、未装车
        else {
            //车标安装
            val ivInstall =
                itemView.findViewById<ImageView>(R.id.iv_device_install)
            // An activeStatus of exactly 0 is the only case that shows the not-installed tag
            // together with the description.
            ivInstall.setImageResource(R.mipmap.car_tag_installation_not)
            val llDeviceDes =
                itemView.findViewById<LinearLayout>(R.id.ll_device_des)
            llDeviceDes.visibility = View.GONE
            val tvDevideDesc =
                itemView.findViewById<TextView>(R.id.tv_device_desc)
            tvDevideDesc.visibility = View.VISIBLE
        }

        // Applies to both bought branches: the install tag, which the unbought branch may have
        // hidden on this holder, is shown again, and the root is disabled, so under Android's View
        // touch handling the click listener set below does not fire for bought devices.
        if (bean.buyStatus == 1) {
            val ivInstall =
                itemView.findViewById<ImageView>(R.id.iv_device_install)
            ivInstall.visibility = View.VISIBLE
            val llRoot =
                itemView.findViewById<LinearLayout>(R.id.ll_item_root)
            llRoot.isEnabled = false
        }
        //设备名
        val tvDeviceName =
            itemView.findViewById<TextView>(R.id.tv_device_name)
        tvDeviceName.text = bean.goodsName
        //设备编号
        val tvDeviceNo =
            itemView.findViewById<TextView>(R.id.tv_device_no)
        tvDeviceNo.text = bean.deviceNo
        //有效期
        val tvValidityPeriod =
            itemView.findViewById<TextView>(R.id.tv_validity_period)
        tvValidityPeriod.text = bean.deviceExpiredDateText
        //设备状态
        val tvDeviceStatus =
            itemView.findViewById<TextView>(R.id.tv_device_status)
        tvDeviceStatus.text = bean.deviceStatusText
        //描述
        val tvDeviceDesc =
            itemView.findViewById<TextView>(R.id.tv_device_desc)
        tvDeviceDesc.text = bean.goodsDesc

        val llItemRoot =
            itemView.findViewById<LinearLayout>(R.id.ll_item_root)
        // The listener is set on every bind and replaces the one from the holder's previous row,
        // so a tap always reports the bean currently shown.
        llItemRoot.setOnClickListener { mView.deviceDetails(bean) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
