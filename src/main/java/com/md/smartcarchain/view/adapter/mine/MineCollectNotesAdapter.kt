/*
 * Shows collect notes grouped into rows, one per CollectNotesDtos. Each row shows its receiveDate
 * over a nested vertical RecyclerView. That nested list shows the group's
 * appStoreReceiveMoneyResultVOList through a MineCollectNotesItemAdapter. setData replaces the
 * outer list and redraws every group.
 */
package com.md.smartcarchain.view.adapter.mine

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.CollectNotesDtos

import kotlinx.android.synthetic.main.item_activity_mine_collectnotes.view.*

class MineCollectNotesAdapter constructor(val mContext: Context):RecyclerView.Adapter<MineCollectNotesAdapter.ViewHolder>() {

    private var mList: MutableList<CollectNotesDtos> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_mine_collectnotes, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dtos = mList[position]

        holder.itemView.tv_mine_time.text=dtos.receiveDate

        // Each bind builds a new inner adapter and layout manager. A recycled holder therefore
        // shows only the current group's entries, never those of the group it held before.
        val adapter = MineCollectNotesItemAdapter(mContext)
        val layoutManager =LinearLayoutManager(mContext)
        layoutManager.orientation=LinearLayoutManager.VERTICAL

        holder.itemView.rv_item_list.layoutManager=layoutManager
        holder.itemView.rv_item_list.adapter = adapter
        // The inner list gets its data after the adapter is attached to the nested RecyclerView.
        adapter.setData(dtos.appStoreReceiveMoneyResultVOList)

    }

    fun setData(mList: MutableList<CollectNotesDtos>){
        // Stores the caller's list without copying it, logs its size and redraws all groups.
        this.mList=mList
        Log.d("--size--",this.mList.size.toString())
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
