/*
 * Shows payment records grouped into sections. Each outer row shows a receive date and hosts its
 * own vertical RecyclerView, which a MinePayNotesItemAdapter fills with that row's
 * billrecordResultVOList. setData replaces the outer list and rebinds all rows.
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
import com.md.smartcarchain.common.network.model.PayNotesDto

class MinePayNotesAdapter(val mContext: Context) : RecyclerView.Adapter<MinePayNotesAdapter.ViewHolder>() {

    private var mList: List<PayNotesDto> = ArrayList()
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view=LayoutInflater.from(mContext).inflate(R.layout.item_activity_mine_paynotes,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int=mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean=mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_mine_time).text=bean.receiveDate

        // A new inner adapter and layout manager are built on every bind and replace whatever a
        // recycled row held before, so the nested list always shows the current row's records.
        var mAdapter = MinePayNotesItemAdapter(mContext)
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_list).layoutManager=mLayoutManager
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_list).adapter=mAdapter
        mAdapter.setData(bean.billrecordResultVOList)
    }
    /**
     * Stores the given list reference and triggers a full rebind.
     */
    public fun setData(mList: List<PayNotesDto>) {
        this.mList = mList
        Log.d("--size--", this.mList.size.toString())
        notifyDataSetChanged()
    }
}
