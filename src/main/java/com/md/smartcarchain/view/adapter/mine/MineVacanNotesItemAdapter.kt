/*
 * Renders the individual trade records of one date group inside the outer notes list and opens a
 * detail screen when a record is tapped. Each bind writes the record's type, date, status and
 * amount (prefixed with a yuan sign) into the row. It also puts a click handler on the row
 * container. setData replaces the list and rebinds every row.
 */
package com.md.smartcarchain.view.adapter.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.VacanBean
import com.md.smartcarchain.view.activity.mine.VacanDetilActivity

class MineVacanNotesItemAdapter(val mContext: Context) :
    RecyclerView.Adapter<MineVacanNotesItemAdapter.ViewHolder>() {

    private var mList = mutableListOf<VacanBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.vacan_notes_data_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The type, date and amount are assigned directly, while tradeStatus is turned into text
        // with toString, so its value is shown as it is.
        val bean = mList[position]
        //交易类型
        holder.itemView.findViewById<TextView>(R.id.tv_vacan_tradetype).text = bean.tradeType
        //时间
        holder.itemView.findViewById<TextView>(R.id.tv_vacan_tradedate).text = bean.tradeDate
        //金额
        holder.itemView.findViewById<TextView>(R.id.tv_mine_money).text = "￥" + bean.tradeMoney
        // 状态
        holder.itemView.findViewById<TextView>(R.id.tv_vacan_state).text = bean.tradeStatus.toString()
        //点击跳转详情
        holder.itemView.findViewById<LinearLayout>(R.id.ll_paynote_item).setOnClickListener {
            // The handler captures this bind's record and starts VacanDetilActivity with mContext,
            // which is the context the outer adapter passed in.
            val intent = Intent(mContext, VacanDetilActivity::class.java)
            //传递参数
            val bundle = Bundle()
            //交易类型
            bundle.putString("tradeType", bean.tradeType)
            //交易金额
            bundle.putString("tradeMoney", bean.tradeMoney)
            //交易时间
            bundle.putString("tradeDate", bean.tradeDate)
            //交易单号
            bundle.putString("tradeOrderNum", bean.tradeOrderNum)
            //交易类型编码
            bundle.putString("tradeTypeCode", bean.tradeTypeCode)

            // Five string extras travel in one Bundle under the keys tradeType, tradeMoney,
            // tradeDate, tradeOrderNum and tradeTypeCode. The order number and type code are not
            // shown in the row and are passed on only here.
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }

    /**
     * Stores the list reference it is given; the outer adapter passes a fresh copy on every bind.
     */
    fun setData(mList: MutableList<VacanBean>) {
        this.mList = mList
        Log.d("--size--", "" + this.mList.size)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
