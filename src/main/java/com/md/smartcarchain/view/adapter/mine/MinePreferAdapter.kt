/*
 * Shows a list of shop discount settings, one row per entry, each with a type label and a rule
 * sentence built from the entry's discountType, consumeMoney and discountMoney. The owner supplies
 * the list through setData, which rebinds every row. The owner also sets preferDisposeListener,
 * which receives the delete and edit taps that each row forwards with its entry and position.
 */
package com.md.smartcarchain.view.adapter.mine

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.ShopPreferSeetingDto

class MinePreferAdapter(val mContext: Context) :
    RecyclerView.Adapter<MinePreferAdapter.ViewHolder>() {

    /**
     * Holds the list passed to setData by reference, so getItemCount reads that list's current
     * size.
     */
    private var mList = mutableListOf<ShopPreferSeetingDto>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_activity_mine_prefer, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        // Types "1", "2" and "3" each get a name; any other value leaves only the prefix, and the
        // rule line below does the same.
        holder.itemView.findViewById<TextView>(R.id.tv_prefer_style_item).text =
            "优惠类型：" + when (bean.discountType) {
                "1" -> "满减"
                "2" -> "折扣"
                "3" -> "每满减"

                else -> ""
            }
        // For type "2" the rate is (100 - discountMoney) / 10 computed as a Double, e.g.
        // discountMoney 20 gives 80 / 10.0 = 8.0, shown as "8.0" before the discount suffix; types
        // "1" and "3" print both amounts as they are.
        holder.itemView.findViewById<TextView>(R.id.tv_prefer_rule_item).text =
            "使用规则：" + when (bean.discountType) {
                "1" -> "消费满" + bean.consumeMoney + "元减" + bean.discountMoney + "元"
                "2" -> "消费满" + bean.consumeMoney + "元享" + (100 - bean.discountMoney.toInt()) / 10.toDouble() + "折"
                "3" -> "消费每满" + bean.consumeMoney + "元可减免" + bean.discountMoney + "元"

                else -> ""
            }

        // Both click handlers capture the entry and position from this bind; while
        // preferDisposeListener is null a tap does nothing.
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            preferDisposeListener?.disposeDelete(bean, position)
        }

        holder.itemView.findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            preferDisposeListener?.disposeEdit(bean, position)
        }
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, which rebinds every row and so also
     * refreshes the positions captured by the click handlers.
     */
    fun setData(mList: MutableList<ShopPreferSeetingDto>) {
        this.mList = mList
        Log.d("--size--", "" + this.mList.size)
        notifyDataSetChanged()
    }

    var preferDisposeListener: PreferDisposeListener? = null

    interface PreferDisposeListener {
        fun disposeDelete(t: ShopPreferSeetingDto, position: Int)
        fun disposeEdit(t: ShopPreferSeetingDto, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
