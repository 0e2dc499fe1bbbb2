/*
 * Shows trade records grouped by date. Each outer row displays its group's date and hosts an inner
 * RecyclerView that MineVacanNotesItemAdapter fills with that group's records. Data enters through
 * setData, which replaces the list and rebinds all rows.
 */
package com.md.smartcarchain.view.adapter.mine

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.VacanDto

class MineVacanNotesAdapter(val mContext: Context) :
    RecyclerView.Adapter<MineVacanNotesAdapter.ViewHolder>() {

    private var mList = mutableListOf<VacanDto>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_activity_mine_vacannotes, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_mine_time).text = bean.groupDate
        // Each bind builds a new child adapter and layout manager, so a recycled row never keeps a
        // previous group's records. The inner list is copied with toMutableList before the child
        // adapter receives it.
        val childAdapter = MineVacanNotesItemAdapter(mContext)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_list).layoutManager = layoutManager
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_list).adapter = childAdapter
        childAdapter.setData(bean.appStoreTradeRecodResultVOList.toMutableList())
    }

    /**
     * Keeps the caller's list itself rather than a copy, then triggers a full rebind of the outer
     * rows.
     */
    fun setData(mList: MutableList<VacanDto>) {
        this.mList = mList
        Log.d("--size--", "" + this.mList.size)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
