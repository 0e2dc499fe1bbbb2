/*
 * Lists goods for an OrderView as item_goods_list rows with a picture, name and price. setData
 * replaces the list and redraws every row. Each bind loads the picture through Glide and wires the
 * row container to report taps with the row's position and bean.
 */
package com.md.smartcarchain.view.adapter.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.GoodsBean
import com.md.smartcarchain.presenter.viewinter.OrderView

class GoodsListAdapter(
    val mContext: Context,
    val mView: OrderView
) : RecyclerView.Adapter<GoodsListAdapter.ViewHolder>() {

    private var mList: List<GoodsBean> = ArrayList()

    fun setData(mList: List<GoodsBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(
            mContext
        ).inflate(R.layout.item_goods_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        // The bean supplies the picture URL that is loaded below through Glide on the application
        // context, so the request is not tied to the hosting screen's lifecycle.
        val bean = mList[position]
        //设置值
        Glide.with(App.context)
            .load(bean.goodsPic)
            .into(itemView.findViewById<ImageView>(R.id.sdv_item_goods_pic))
        //名称
        val tvItemGoodsName =
            itemView.findViewById<TextView>(R.id.tv_item_goods_name)
        tvItemGoodsName.text = bean.goodsName
        //价格
        val tvItemGoodsPrice =
            itemView.findViewById<TextView>(R.id.tv_item_goods_price)
        // priceText is shown as given after a yen sign and a space, so a priceText of 99.00
        // appears as ¥ 99.00.
        tvItemGoodsPrice.text = "¥ " + bean.priceText
        val llItemGoods =
            itemView.findViewById<LinearLayout>(R.id.ll_item_goods)
        // The position is the one captured at bind time; setData rebinds all rows, which keeps it
        // in step with mList.
        llItemGoods.setOnClickListener { mView.onGoodsItemClick(position, bean) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
