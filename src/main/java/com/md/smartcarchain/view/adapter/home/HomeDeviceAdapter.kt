/*
 * Shows the home page's device types as image tiles in a RecyclerView, with at most four tiles.
 * setData swaps in a new GoodsType list and redraws. Each bind loads the cover image and reports
 * taps on it to the HomeView with the position and the item. It also hides the left-side view for
 * the first tile only.
 */
package com.md.smartcarchain.view.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.GoodsType
import com.md.smartcarchain.presenter.viewinter.HomeView

class HomeDeviceAdapter : RecyclerView.Adapter<HomeDeviceAdapter.ViewHolder> {

    val mContext: Context
    private var mList: List<GoodsType> = ArrayList()
    val mView: HomeView

    constructor(mContext: Context, mView: HomeView) {
        this.mContext = mContext
        this.mView = mView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeDeviceAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_device, parent, false))
    }

    override fun getItemCount(): Int {
        // Caps the row count at four: six items show the first four, three items show all three,
        // and an empty list shows none.
        return if (mList.size <= 4) mList.size else 4
    }

    override fun onBindViewHolder(holder: HomeDeviceAdapter.ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_item_home_device_pic).setImageURI(bean.goodsTypeCoverUrl)
        holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_item_home_device_pic).setOnClickListener {
            mView.onDeviceItemClick(position, bean)
        }

        // Only position 0 hides this view, so every later tile shows it.
        holder.itemView.findViewById<View>(R.id.view_item_home_device_left).visibility = if (position == 0) View.GONE else View.VISIBLE

    }


    class ViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)


    }

    fun setData(mList: List<GoodsType>) {
        this.mList = mList
        notifyDataSetChanged()
    }

}
