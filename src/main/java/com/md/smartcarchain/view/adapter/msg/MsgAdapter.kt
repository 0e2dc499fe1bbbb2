/*
 * Lists messages for a MsgView, showing each message's title, send time text and content in an
 * item_msg row. setData replaces the list reference and redraws all rows. A tap on a row's
 * container is forwarded to the view together with the row's position and bean.
 */
package com.md.smartcarchain.view.adapter.msg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.MsgBean
import com.md.smartcarchain.presenter.viewinter.MsgView

class MsgAdapter(val mContext: Context, val mView: MsgView) :
    RecyclerView.Adapter<MsgAdapter.ViewHolder>() {

    private var mList: List<MsgBean> = ArrayList()

    /**
     * Keeps the caller's list object itself, so later changes to that list show on screen only
     * after another notify call.
     */
    fun setData(mList: List<MsgBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(
            mContext
        ).inflate(R.layout.item_msg, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val bean = mList[position]
        //设置值
        //title
        val tvItemMsgTitle =
            itemView.findViewById<TextView>(R.id.tv_item_msg_title)
        tvItemMsgTitle.text = bean.messageTitle
        //发送日期
        val tvItemMsgTime =
            itemView.findViewById<TextView>(R.id.tv_item_msg_time)
        tvItemMsgTime.text = bean.sendTimeText
        //内容
        val tvItemMsgContent =
            itemView.findViewById<TextView>(R.id.tv_item_msg_content)
        tvItemMsgContent.text = bean.messageContent
        val llItemMsg =
            itemView.findViewById<LinearLayout>(R.id.ll_item_msg)
        // The position is captured when the row is bound, so it matches mList as of that bind; the
        // full redraw in setData rebinds every row and refreshes it.
        llItemMsg.setOnClickListener { mView.onMsgItemClick(position, bean) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
