/*
 * Lists ProceedsDetailBean income records in a RecyclerView. setData swaps the list and redraws,
 * onCreateViewHolder inflates item_proceeds_list, and onBindViewHolder shows each record's name,
 * time and value. The parsed sign of scoreValue chooses between the added and the consumed label,
 * colour and background, in the same styling as the baby list.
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
import com.md.smartcarchain.common.network.model.ProceedsDetailBean

/**
 * @Description:    收益明细
 */
class ProceedsListAdapter(val mContext: Context) : RecyclerView.Adapter<ProceedsListAdapter.ViewHolder>() {

    /**
     * Empty until setData. The adapter holds the given list itself.
     */
    private var mList :List<ProceedsDetailBean> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_proceed_name).text = bean.scoreName

        holder.itemView.findViewById<TextView>(R.id.tv_proceed_time).text = bean.scoreTime
        // The value text is shown unchanged, so any sign comes from the string itself. Unlike the
        // baby list, no plus sign is added.
        holder.itemView.findViewById<TextView>(R.id.tv_proceed_value).text = bean.scoreValue

        // scoreValue must be an integer string, because String.toInt throws NumberFormatException
        // otherwise. "12" takes the added branch, while "0" and "-4" take the consumed one.
        if (bean.scoreValue.toInt()>0){
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).text = "增加"
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).setTextColor(Color.parseColor("#36D9D3"))
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).setBackgroundResource(R.drawable.item_circle_proceed_add)
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_value).setTextColor(Color.parseColor("#36D9D3"))
        }else{
            // Setting every style in both branches keeps recycled rows from showing a previous
            // record's colours.
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).text = "消耗"
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).setTextColor(ContextCompat.getColor(mContext,R.color.auth_commit_fail))
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_type).setBackgroundResource(R.drawable.item_circle_proceed_reduce)
            holder.itemView.findViewById<TextView>(R.id.tv_proceed_value).setTextColor(ContextCompat.getColor(mContext,R.color.auth_commit_fail))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_proceeds_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

    }

    fun setData(mList: ArrayList<ProceedsDetailBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }
}
