/*
 * Binds each club's logo, name and description into a row and picks a status badge from
 * approveStatus. A row tap calls ClubView.onClubClick with the row position and its ClubData. The
 * whole list is replaced through setData, followed by a full redraw.
 */
package com.md.smartcarchain.view.adapter.club

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.presenter.viewinter.ClubView

class ClubItemAdapter(val mContext : Context,val mView:ClubView): RecyclerView.Adapter<ClubItemAdapter.ViewHolder>(){
    private var mList : List<ClubData> = ArrayList<ClubData>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_club_child_mine, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        // Fresco loads the logo from the URL string into the drawee view.
        holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_club).setImageURI(bean.clubLogoUrl)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_club_name)
        tvName.text = bean.clubName
        val tvDesc = holder.itemView.findViewById<TextView>(R.id.tv_club_desc)
        tvDesc.text = bean.clubDesc
        // Every branch sets the badge's visibility, because a recycled row may still show the
        // badge of a club bound into it earlier.
        when (bean.approveStatus) {
            //已加入
            200 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_auth).setImageResource(R.mipmap.club_tags_join)
                holder.itemView.findViewById<ImageView>(R.id.iv_auth).visibility= View.VISIBLE
            }
            //审核中
            100 ->{
                holder.itemView.findViewById<ImageView>(R.id.iv_auth).setImageResource(R.mipmap.club_tags_review)
                holder.itemView.findViewById<ImageView>(R.id.iv_auth).visibility= View.VISIBLE
            }
            //已拒绝
            -100 ->{
                holder.itemView.findViewById<ImageView>(R.id.iv_auth).setImageResource(R.mipmap.club_tags_refuse)
                holder.itemView.findViewById<ImageView>(R.id.iv_auth).visibility = View.VISIBLE
            }
            else ->{
                holder.itemView.findViewById<ImageView>(R.id.iv_auth).visibility= View.GONE

            }
        }
        // The listener is replaced on every bind, so position and bean refer to the club last
        // bound into this row.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_root).setOnClickListener {
            mView.onClubClick(position,bean)

        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
    }

    /**
     * The given list is kept by reference rather than copied, so later changes to it show only
     * after another notify call.
     */
    fun setData(mList : List<ClubData>){
        this.mList = mList
        notifyDataSetChanged()
    }

}
