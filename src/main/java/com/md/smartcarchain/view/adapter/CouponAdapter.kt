/*
 * Lists CouponDetailBean coupons in a RecyclerView. setData replaces the list and redraws,
 * onCreateViewHolder inflates item_coupon_list, and onBindViewHolder shows the reason, profit and
 * expiry, then styles the row by status. Statuses 2 and 3 show an overlay icon on img_past, and
 * any other status hides it. Status 3 also swaps the detail button to its unselected background
 * and removes its click, while every other status opens CouponActivity with the coupon's orderId.
 */
package com.md.smartcarchain.view.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.CouponDetailBean
import com.md.smartcarchain.view.activity.mine.CouponActivity

/**
 * @Description:    优惠券
 */
class CouponAdapter(val mContext: Context) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

    /**
     * Empty until setData runs. The adapter keeps the passed list rather than a copy.
     */
    private var mList: List<CouponDetailBean> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_proceed_name).text = bean.obtainReason
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_value).text = bean.obtainProfit
        holder.itemView.findViewById<TextView>(R.id.tv_proceed_time).text =
            "到期时间: ${bean.expireTime}"

        // Every branch sets the visibility and background of img_past and the background and
        // listener of tv_detail, because rows are recycled and any value left unset would carry
        // over from the last coupon bound to that view.
        when (bean.status) {
            2 -> {
                holder.itemView.findViewById<View>(R.id.img_past).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.img_past)
                    .setBackgroundResource(R.mipmap.icon_past_due)
                holder.itemView.findViewById<TextView>(R.id.tv_detail)
                    .setBackgroundResource(R.drawable.shape_bg_coupon)
                // The listener captures this bean, so each rebind installs a fresh one that points
                // at the current coupon's orderId.
                holder.itemView.findViewById<TextView>(R.id.tv_detail).setOnClickListener {
                    val intent = Intent(mContext, CouponActivity::class.java)
                    intent.putExtra("orderId", bean.orderId)
                    mContext.startActivity(intent)
                }
            }
            3 -> {
                holder.itemView.findViewById<View>(R.id.img_past).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.img_past)
                    .setBackgroundResource(R.mipmap.icon_cancellation)
                holder.itemView.findViewById<TextView>(R.id.tv_detail)
                    .setBackgroundResource(R.drawable.shape_bg_coupon_unselected)
                // Clearing the listener stops a recycled view from still opening the previous
                // coupon's details.
                holder.itemView.findViewById<TextView>(R.id.tv_detail)
                    .setOnClickListener(null)
            }
            else -> {
                // Any status other than 2 or 3, including an unexpected value, takes this default
                // and hides the overlay.
                holder.itemView.findViewById<View>(R.id.img_past).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_detail)
                    .setBackgroundResource(R.drawable.shape_bg_coupon)
                holder.itemView.findViewById<TextView>(R.id.tv_detail).setOnClickListener {
                    val intent = Intent(mContext, CouponActivity::class.java)
                    intent.putExtra("orderId", bean.orderId)
                    mContext.startActivity(intent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_coupon_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setData(mList: ArrayList<CouponDetailBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
