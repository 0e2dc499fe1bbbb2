/*
 * Shows a list of hot activities in a RecyclerView, one card per HotActivityBean with cover image,
 * name, start date, address and price. setData replaces the whole list and triggers a full rebind.
 * Each bind looks up the card's views by id, and a tap on the card root is reported to the
 * HomeView along with the position and the bean.
 */
package com.md.smartcarchain.view.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.HotActivityBean
import com.md.smartcarchain.presenter.viewinter.HomeView

class HomeActivityAdapter : RecyclerView.Adapter<HomeActivityAdapter.ViewHolder> {

    val mContext: Context
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var mList: List<HotActivityBean> = ArrayList()
    val mView: HomeView

    constructor(mContext: Context, mView: HomeView) {
        this.mContext = mContext
        this.mView = mView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeActivityAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_activity, parent, false))
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: HomeActivityAdapter.ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_item_home_activity_pic).setImageURI(bean.activityCoverUrl)
        holder.itemView.findViewById<TextView>(R.id.tv_item_home_activity_title).text = bean.activityName
        holder.itemView.findViewById<TextView>(R.id.tv_item_home_activity_date).text = bean.startDateText
        holder.itemView.findViewById<TextView>(R.id.tv_item_home_activity_location).text = bean.activityAddress
        // The price text is prefixed with a yuan sign and a space, so a priceText of 99 shows as
        // "¥ 99".
        holder.itemView.findViewById<TextView>(R.id.tv_item_home_activity_price).text = "¥ ${bean.priceText}"

        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_home_activity_root).setOnClickListener {
            mView.onActivityItemClick(position, bean)
        }

    }


    class ViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)


    }

    /**
     * Stores the given list as is and redraws every row, since no per-item change is computed.
     */
    fun setData(mList: List<HotActivityBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

}
