/*
 * Shows a list of cars, each row with a series logo, plate number, optional name, a default-status
 * label and an authorization-status icon. Taps on the row, the default label, the delete text and
 * the edit icon are forwarded to the CarView with the row's bean. setData replaces the list and
 * rebinds every row.
 */
package com.md.smartcarchain.view.adapter.car

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.utils.imageloader.ImageLoader
import com.md.smartcarchain.presenter.viewinter.CarView

import kotlinx.android.synthetic.main.item_list_car.view.*

class CarListAdapter(val mContext: Context, val mView: CarView, val mShowType: Int) : RecyclerView.Adapter<CarListAdapter.ViewHolder>() {
    private var mList: List<CarListBean> = ArrayList()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        ImageLoader.loadImageViewLoding(mContext, bean.seriesLogo, holder.itemView.iv_car_logo, R.mipmap.defaultcar, R.mipmap.defaultcar)
        holder.itemView.tv_car_no.text = bean.carNo

        // TextUtils.isEmpty is true for both null and an empty string. The VISIBLE branch must be
        // set explicitly, because a recycled row may still have the name hidden from an earlier
        // bind.
        if (TextUtils.isEmpty(bean.carName)) {
            holder.itemView.tv_car_name.visibility = View.GONE
        } else {
            holder.itemView.tv_car_name.visibility = View.VISIBLE
            holder.itemView.tv_car_name.text = bean.carName
        }
        // A defaultStatus of 0 shows the set-default prompt in the muted color. A null or any
        // other value, such as 1, shows the default label in the default color.
        if (bean.defaultStatus != null && bean.defaultStatus == 0) {
            holder.itemView.tv_default_set.text = mContext.resources.getString(R.string.set_default)
            holder.itemView.tv_default_set.setTextColor(mContext.resources.getColor(R.color.color_text_unimportant))
        } else {
            holder.itemView.tv_default_set.text = mContext.getString(R.string.car_default)
            holder.itemView.tv_default_set.setTextColor(mContext.resources.getColor(R.color.car_default))
        }

        // Maps the authStatus codes -100, 0, 100 and 200 to their icons. A null or any other code,
        // such as 50, falls back to the same icon as 0.
        if (bean.authStatus != null && bean.authStatus == -100) {
            holder.itemView.iv_car_status.setImageResource(R.mipmap.gar_ic_fail)
        } else if (bean.authStatus != null && bean.authStatus == 0) {
            holder.itemView.iv_car_status.setImageResource(R.mipmap.gar_ic_unauth)
        } else if (bean.authStatus != null && bean.authStatus == 100) {
            holder.itemView.iv_car_status.setImageResource(R.mipmap.gar_ic_certing)
        } else if (bean.authStatus != null && bean.authStatus == 200) {
            holder.itemView.iv_car_status.setImageResource(R.mipmap.gar_ic_certifi)
        } else {
            holder.itemView.iv_car_status.setImageResource(R.mipmap.gar_ic_unauth)
        }

        // Listeners are set again on every bind, so a recycled row always reports the bean it
        // currently shows.
        holder.itemView.ll_item_root.setOnClickListener {
            mView.onItemClick(bean)
        }
        holder.itemView.tv_default_set.setOnClickListener {
            // This repeats the label's check, so tapping the label of a car that is already
            // default, or whose status is null, does nothing.
            if (bean.defaultStatus != null && bean.defaultStatus == 0) {
                mView.onSetDefault(bean)
            }
        }
        holder.itemView.tv_delete.setOnClickListener {
            mView.onDelete(bean)
        }
        holder.itemView.iv_edit.setOnClickListener {
            mView.onCarEdit(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_car, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(mList: List<CarListBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
