/*
 * Shows collection records in a RecyclerView, one row per CollectNotesBean. Each row gets a
 * circle-cropped avatar drawn with Glide, plus the amount, name, receive-type note and receive
 * time as text. The list stays empty until setData swaps in a new list and calls
 * notifyDataSetChanged, which makes RecyclerView rebind every visible row through
 * onBindViewHolder.
 */
package com.md.smartcarchain.view.adapter.mine

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.CollectNotesBean

class MineCollectNotesItemAdapter(val mContext: Context) : RecyclerView.Adapter<MineCollectNotesItemAdapter.ViewHolder>() {

    /**
     * Starts as an empty list, so getItemCount returns 0 and no rows are bound before setData is
     * called.
     */
    private var mList: List<CollectNotesBean> = ArrayList()
    /**
     * Keeps no view references, so onBindViewHolder looks up each child view with findViewById on
     * every bind.
     */
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view=LayoutInflater.from(mContext).inflate(R.layout.collect_notes_data_item,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int=mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean=mList[position]
        Glide.with(App.context)
            .load(bean.avatarImg)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_collect_logo))
        holder.itemView.findViewById<TextView>(R.id.tv_mine_money).text=bean.shouldReceivePrice
        holder.itemView.findViewById<TextView>(R.id.tv_name).text=bean.realName
        holder.itemView.findViewById<TextView>(R.id.tv_state).text=bean.receiveTypeNotes
        holder.itemView.findViewById<TextView>(R.id.tv_time).text=bean.receiveTime

        holder.itemView.findViewById<LinearLayout>(R.id.ll_paynote_item)
                .setOnClickListener(View.OnClickListener {
                })
    }
    /**
     * Keeps the caller's list reference as it is, with no copy, and then redraws the whole list.
     */
    public fun setData(mList: List<CollectNotesBean>) {
        this.mList = mList
        Log.d("--size--", this.mList.size.toString())
        notifyDataSetChanged()
    }
}
