/*
 * Fills a RecyclerView with BabyList records. setData swaps in a new list and redraws,
 * onCreateViewHolder inflates item_baby_list rows, and onBindViewHolder writes each record's type,
 * time, unfreeze value and car dot count. The sign of carDotNum chooses between two sets of label,
 * colour and background.
 */
package com.md.smartcarchain.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.BabyList

/**
 * @Description:    宝贝
 */
class BabyListAdapter(val mContext: Context) : RecyclerView.Adapter<BabyListAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called. The adapter holds the
     * caller's list itself, so later changes to that list show only after another notify.
     */
    private var mList: List<BabyList> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val beanX = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_proceed_name).text = beanX.recordTypeStr
        holder.itemView.findViewById<TextView>(R.id.tv_proceed_time).text = beanX.recordTime
        holder.itemView.findViewById<TextView>(R.id.tv_baby_value).text =
            "解冻公共品价值:${beanX.actualUnfreeze}元"

        // Both branches set text, colour and background on the same views, so a recycled row never
        // keeps the previous record's style. Only values above zero count as added, so 0 falls to
        // the else branch.
        if (beanX.carDotNum > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).text = "增加"
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type)
                .setTextColor(Color.parseColor("#36D9D3"))
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type)
                .setBackgroundResource(R.drawable.item_circle_proceed_add)
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_value)
                .setTextColor(Color.parseColor("#36D9D3"))
            // Positive counts get an explicit plus sign, so 5 shows as "+5".
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_value).text =
                "+" + beanX.carDotNum.toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).text = "消耗"
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type)
                .setTextColor(ContextCompat.getColor(mContext, R.color.auth_commit_fail))
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type)
                .setBackgroundResource(R.drawable.item_circle_proceed_reduce)
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_value)
                .setTextColor(ContextCompat.getColor(mContext, R.color.auth_commit_fail))
            // No sign is added here, so -3 shows as "-3" from its own minus, and 0 shows as "0".
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_value).text =
                beanX.carDotNum.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_baby_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setData(mList: java.util.ArrayList<BabyList>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
