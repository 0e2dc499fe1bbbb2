/*
 * Displays the membership levels as cards, marks the card whose level matches the current level,
 * and forwards card taps to the MineView given in the constructor. setData supplies the levels and
 * setCurrentVip sets the level to mark. Each of these calls triggers a full rebind, so they work
 * in either order. On every bind, a card's picture and name color come from its level, and its
 * edge spacing comes from its position.
 */
package com.md.smartcarchain.view.adapter.mine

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
import com.md.smartcarchain.common.network.model.UserVipBean
import com.md.smartcarchain.presenter.viewinter.MineView

class MineVipUpgradeAdapter(val mContext: Context, val mView: MineView) :
    RecyclerView.Adapter<MineVipUpgradeAdapter.ViewHolder>() {

    private var mList = mutableListOf<UserVipBean>()

    /**
     * Starts at -1, so until setCurrentVip is called a card is marked only if its level equals -1.
     */
    private var currentVip: Int? = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_vip_mine, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]

        // view_left shows only on the first card and view_right only on the last, giving space at
        // both ends of the list; with a single card both show. Each branch sets visibility
        // explicitly because holders move between positions.
        if(position==0){
            holder.itemView.findViewById<View>(R.id.view_left).visibility=View.VISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.view_left).visibility=View.GONE
        }
        if(position==mList.size-1){
            holder.itemView.findViewById<View>(R.id.view_right).visibility=View.VISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.view_right).visibility=View.GONE
        }

        when (bean.level) {
            1 -> {

                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_pic)
                    .setImageURI("res:///" + R.drawable.bronze_medal)
                holder.itemView.findViewById<TextView>(R.id.tv_vip_name).setTextColor(mContext.resources.getColor(R.color.color_white))
            }
            2 -> {
                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_pic)
                    .setImageURI("res:///" + R.drawable.silver_medal)
                holder.itemView.findViewById<TextView>(R.id.tv_vip_name).setTextColor(mContext.resources.getColor(R.color.color_white))
            }
            3 -> {
                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_pic)
                    .setImageURI("res:///" + R.drawable.golden_medal)
                holder.itemView.findViewById<TextView>(R.id.tv_vip_name).setTextColor(mContext.resources.getColor(R.color.mine_vip_color))
            }
            4 -> {
                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_pic)
                    .setImageURI("res:///" + R.drawable.diamond_medal)
                holder.itemView.findViewById<TextView>(R.id.tv_vip_name).setTextColor(mContext.resources.getColor(R.color.base_theme))

            }
        }
        if (bean.level == currentVip) {
            holder.itemView.findViewById<ImageView>(R.id.iv_current_vip).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_current_vip).visibility = View.GONE
        }

        // A non-empty coverUrl replaces the medal picture set above, so the drawable is shown only
        // when there is no cover URL.
        if (!bean.coverUrl.isNullOrEmpty()) {
            holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_vip_pic)
                .setImageURI(bean.coverUrl)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_vip_name).text = bean.levelName
        holder.itemView.findViewById<TextView>(R.id.tv_vip_title).text = bean.title
        holder.itemView.findViewById<LinearLayout>(R.id.ll_root).setOnClickListener {
            mView.onClickVipUpgrade(bean)
        }
    }

    fun setData(mList: MutableList<UserVipBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Accepts null; cards pick up the new value because notifyDataSetChanged rebinds all of them.
     */
    fun setCurrentVip(currentVip: Int?) {
        this.currentVip = currentVip
        notifyDataSetChanged()
    }
}
