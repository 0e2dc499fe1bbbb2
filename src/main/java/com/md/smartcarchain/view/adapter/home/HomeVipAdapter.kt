/*
 * Feeds VIP right entries into an AdapterView through the BaseAdapter contract. getView inflates a
 * row only when no recycled view is given, stores a VipViewHolder in that view's tag and reads it
 * back on reuse. bindView then fills the icon and name and routes taps to the HomeView passed in.
 */
package com.md.smartcarchain.view.adapter.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.VipRight
import com.md.smartcarchain.presenter.viewinter.HomeView

import java.util.ArrayList

class HomeVipAdapter(val mView: HomeView) : BaseAdapter() {
    /**
     * Holds the same list object given to setData. getCount, getItem and bindView all index into
     * it.
     */
    var mList: ArrayList<VipRight> = arrayListOf()

    fun setData(list: ArrayList<VipRight>) {
        mList = list
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val viewHolder: VipViewHolder

        val itemView: View
        if (convertView == null) {
            itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_vip, null)!!
            viewHolder = VipViewHolder(itemView)
            itemView.tag = viewHolder
        } else {
            // 复用convert view
            itemView = convertView
            // The cast holds because every view built in the branch above gets its holder as its
            // tag before it is returned.
            viewHolder = itemView.tag as VipViewHolder
        }
        bindView(viewHolder, position)
        return itemView
    }

    private fun bindView(holder : VipViewHolder,position: Int) {
        val bean = mList[position]
        holder.sdvItemPic.setImageURI(bean.vipRightIcon)
        holder.title.text = bean.vipRightName
        // A new listener is set on every bind, so a recycled row reports the position and bean it
        // currently shows.
        holder.rootView.setOnClickListener{
            mView.onVipItemClick(position,bean)
        }
    }

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = mList.size

    class VipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var sdvItemPic: SimpleDraweeView = view.findViewById(R.id.sdv_item_home_vip_pic)
        var title: TextView = view.findViewById(R.id.tv_item_home_vip_title)
        var rootView: LinearLayout = view.findViewById(R.id.ll_item_home_vip_root)

    }
}
