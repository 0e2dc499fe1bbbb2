/*
 * Shows ConsumeDetailBean spending records in a RecyclerView, one item_expense_list row per entry
 * with store name, time and consumed amount. setData replaces the list and calls
 * notifyDataSetChanged to redraw every row.
 */
package com.md.smartcarchain.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.ConsumeDetailBean

class ExpenseAdapter(val mContext: Context):RecyclerView.Adapter<ExpenseAdapter.ViewHolder>() {

    /**
     * Starts empty, so nothing is drawn before setData, and getItemCount reads its size.
     */
    private var mList:List<ConsumeDetailBean> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only text is set, and all three fields are overwritten on every bind, so a recycled row
        // needs no other reset.
        val bean = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = bean.storeName
        holder.itemView.findViewById<TextView>(R.id.tv_proceed_time).text = bean.consumeTime
        holder.itemView.findViewById<TextView>(R.id.tv_coupon_value).text = bean.consumeProfit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_expense_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int  = mList.size

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    fun setData(mList: ArrayList<ConsumeDetailBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
