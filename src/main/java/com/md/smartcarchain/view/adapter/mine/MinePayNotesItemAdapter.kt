/*
 * Lists individual payment bills as RecyclerView rows, either at top level or nested inside
 * MinePayNotesAdapter. Each row draws a circle-cropped store logo and shows the price, store name,
 * status note and creation time. payStatus picks the background and text colors of the status
 * label, and tapping a row starts PayNotesDetilActivity with that bill's payBillNo. setData swaps
 * the list and rebinds every row.
 */
package com.md.smartcarchain.view.adapter.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import com.md.smartcarchain.common.network.model.PayNotesData
import com.md.smartcarchain.view.activity.mine.PayNotesDetilActivity

class MinePayNotesItemAdapter(val mContext: Context) : RecyclerView.Adapter<MinePayNotesItemAdapter.ViewHolder>() {

    /**
     * Empty until setData runs, so no rows show before then.
     */
    private var mList: List<PayNotesData> = ArrayList()
    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view=LayoutInflater.from(mContext).inflate(R.layout.pay_notes_data_item,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int=mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean=mList[position]
        Glide.with(App.context)
            .load(bean.storeHeadImg)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_pay_logo))
        // Prepends the yuan sign to totalPrice as it is, so 12.50 shows as ￥12.50, with no further
        // formatting.
        holder.itemView.findViewById<TextView>(R.id.tv_mine_money).text="￥"+bean.totalPrice
        holder.itemView.findViewById<TextView>(R.id.tv_shop_name).text=bean.storeName
        holder.itemView.findViewById<TextView>(R.id.tv_shop_state).text=bean.payStatusNote
        holder.itemView.findViewById<TextView>(R.id.tv_shop_time).text=bean.createTime
        // Matches payStatus as a string: "0" gets the waiting colors, "1" the paid colors and "2"
        // the cancelled colors. Any other value runs no branch, so the label keeps whatever colors
        // its view last had, which on a recycled row are those of an earlier bill.
        when(bean.payStatus){
            "0"->{//待支付

                holder.itemView.findViewById<TextView>(R.id.tv_shop_state).setBackgroundColor(mContext.resources.getColor(R.color.pay_back_wait))
                holder.itemView.findViewById<TextView>(R.id.tv_shop_state).setTextColor(mContext.resources.getColor(R.color.pay_text_wait))
            }
            "1"->{//已收款

                holder.itemView.findViewById<TextView>(R.id.tv_shop_state).setBackgroundColor(mContext.resources.getColor(R.color.pay_back_havapay))
                holder.itemView.findViewById<TextView>(R.id.tv_shop_state).setTextColor(mContext.resources.getColor(R.color.pay_text_havapay))
            }
            "2"->{//已取消

                holder.itemView.findViewById<TextView>(R.id.tv_shop_state).setBackgroundColor(mContext.resources.getColor(R.color.pay_back_cancel))
                holder.itemView.findViewById<TextView>(R.id.tv_shop_state).setTextColor(mContext.resources.getColor(R.color.pay_text_cancel))
            }
        }

        // The listener captures this bind's bean, so a tap opens the details of the bill that was
        // shown at bind time.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_paynote_item)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        val intent: Intent = Intent(mContext, PayNotesDetilActivity::class.java)
                        val bundle =  Bundle()
                        // The bill number travels to the detail screen in a Bundle under the key
                        // payBillNo.
                        bundle.putString("payBillNo",bean.payBillNo);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent)
                    }
                })
    }
    /**
     * Keeps the given list reference and redraws all rows.
     */
    public fun setData(mList: List<PayNotesData>) {
        this.mList = mList
        Log.d("--size--", this.mList.size.toString())
        notifyDataSetChanged()
    }
}
