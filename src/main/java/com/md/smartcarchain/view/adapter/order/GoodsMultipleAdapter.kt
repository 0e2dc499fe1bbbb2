/*
 * Shows the picture of each goods item in a nested list, loading the bean's goodsPic with Glide
 * into the item_goods_mutilple layout. OrderListAdapter creates one of these for each order that
 * has several goods and fills it through setData, which replaces the whole list and redraws every
 * row.
 */
package com.md.smartcarchain.view.adapter.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.GoodsBean
import com.md.smartcarchain.presenter.viewinter.OrderView

class GoodsMultipleAdapter(val mContext: Context, val mView: OrderView) :
    RecyclerView.Adapter<GoodsMultipleAdapter.ViewHolder>() {
    private var mList: MutableList<GoodsBean> = ArrayList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList.get(position);
        // The image is loaded with the application context rather than mContext, so the Glide
        // request follows the app's lifecycle and not the hosting screen's.
        Glide.with(App.context)
            .load(bean.goodsPic)
            .into(holder.itemView.findViewById<ImageView>(R.id.sdv_item_goods_mutiple_pic))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_goods_mutilple, parent, false)

        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list: List<GoodsBean>) {
        // The cast keeps the caller's list itself and does not copy it, and the argument must be
        // an ArrayList at runtime for the cast to succeed.
        mList = list as ArrayList<GoodsBean>
        notifyDataSetChanged()
    }
}
