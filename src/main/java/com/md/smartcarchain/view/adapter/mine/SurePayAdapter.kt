/*
 * Shows a list of discount offers on a payment screen, one row per SurePayBean, with an image that
 * acts as a radio button. setData swaps in a new list and redraws every row. onBindViewHolder
 * builds each offer's text from discountType and marks the row whose position equals index as
 * checked. A tap on a row's check image stores that row's position in index and passes its bean to
 * preferChoiseListener, if one is set.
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
import com.md.smartcarchain.common.network.model.SurePayBean

class SurePayAdapter(val mContext: Context) :
    RecyclerView.Adapter<SurePayAdapter.ViewHolder>() {

    private var mList: List<SurePayBean> = ArrayList()
    // 用于保存RadioButton当前的选择位置
    var index = 0
    var isFirstShow = true
    /**
     * Optional callback that receives the bean whose check image was tapped; while it is null, a
     * tap only updates index.
     */
    var preferChoiseListener: PreferChoiseListener?= null

    fun setData(mList: List<SurePayBean>) {
        this.mList = mList
        Log.d("--size--", this.mList.size.toString())
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(
            mContext
        ).inflate(R.layout.item_activity_sure_pay, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val bean = mList[position]
        //设置值
        val textView = itemView.findViewById<TextView>(R.id.tv_prefer_message)
        when (bean.discountType) {
            "1" -> {
                textView.text = "消费满" + bean.consumeMoney + "元减" + bean.discountMoney + "元"
            }
            "2" -> {
                // Type 2 stores the discount as a percentage off, so it is turned into a 折 value:
                // a discountMoney of 20 gives 100 - 20 = 80, which is shown as 8.0.
                val result = 100 - bean.discountMoney.toInt()
                textView.text = "消费满" + bean.consumeMoney + "元享" + result.toDouble() / 10 + "折"
            }
            "3" -> {
                textView.text = "消费每满" + bean.consumeMoney + "元可减免" + bean.discountMoney + "元"
            }
            else -> {
                textView.text = ""
            }
        }
        //RadioButton
        val rbCheck =
            itemView.findViewById<ImageView>(R.id.rb_check)
        rbCheck.setOnClickListener { view: View? ->

            index = position

            preferChoiseListener?.choiseBean(bean)
        }
        // Both images are set explicitly because holders are recycled, and a reused holder would
        // otherwise keep another row's check state.
        if (index == position) {
            rbCheck.setImageResource(R.mipmap.check)
        } else {
            rbCheck.setImageResource(R.mipmap.uncheck)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface PreferChoiseListener{
        fun choiseBean(t: SurePayBean)
    }


}
