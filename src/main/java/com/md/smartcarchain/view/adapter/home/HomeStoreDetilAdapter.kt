/*
 * Shows a store's discount offers in a RecyclerView, one row per StoreDiscount. setData swaps in a
 * new list and redraws every row. onBindViewHolder then picks a type label and a message for each
 * row from the discountType code, building the message from consumeMoney and discountMoney.
 */
package com.md.smartcarchain.view.adapter.home

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.StoreDiscount
import com.md.smartcarchain.common.utils.TypeConversionUtils

class HomeStoreDetilAdapter(val mContext : Context) : RecyclerView.Adapter<HomeStoreDetilAdapter.ViewHolder>(){
    /**
     * Replaced as a whole by setData. It starts empty, so getItemCount returns 0 until data
     * arrives.
     */
    private var mList: List<StoreDiscount> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_home_store_detil, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storeDiscount = mList[position]
        // Codes 1, 2 and 3 each fill both text views. Any other code sets no text.
        when (storeDiscount.discountType) {
            "1" -> {
                //优惠类型:1:满减2：折扣3:每满减
                // 满减
                holder.itemView.findViewById<TextView>(R.id.tv_store_type).text ="满减"
                holder.itemView.findViewById<TextView>(R.id.tv_prefer_message).text ="消费满"+storeDiscount.consumeMoney+"元减"+storeDiscount.discountMoney+"元"

            }
            "2" -> {
                //折扣
               val  discount = 100-TypeConversionUtils.convertToDouble(storeDiscount.discountMoney,0.0)
                var discountType =discount
                if(discount !=0.0){
                    // Turns the percentage into the tenths-based rate used in the text: 80.0
                    // becomes 8.0, which prints as "8.0折".
                    discountType =discount/10
                }
                holder.itemView.findViewById<TextView>(R.id.tv_store_type).text ="折扣"
                holder.itemView.findViewById<TextView>(R.id.tv_prefer_message).text ="消费满"+storeDiscount.consumeMoney+"元享受"+discountType+"折"
            }
            "3" -> {
                //每满减
                holder.itemView.findViewById<TextView>(R.id.tv_store_type).text ="每满减"
                holder.itemView.findViewById<TextView>(R.id.tv_prefer_message).text ="每消费满"+storeDiscount.consumeMoney+"元减"+storeDiscount.discountMoney+"元"
            }
            else -> {
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setData(mList: List<StoreDiscount>) {
        this.mList = mList
        Log.d("--size--", this.mList.size.toString())
        notifyDataSetChanged()
    }

}
