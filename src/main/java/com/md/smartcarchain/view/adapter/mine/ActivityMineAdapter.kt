/*
 * Shows the user's activity sign-ups as rows in a RecyclerView, one row per SignUp. setData
 * replaces the whole list and redraws every row. onBindViewHolder fills a row from its SignUp: it
 * picks a status badge from activityStatus and approveStatus, decides whether the cancel button
 * shows, and joins date, address and price into one description line. A tap on a row or on its
 * cancel button calls the optional listener with that row's SignUp.
 */
package com.md.smartcarchain.view.adapter.mine

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.SignUp
import com.md.smartcarchain.presenter.viewinter.ActivityView

import kotlinx.android.synthetic.main.item_signup_mine.view.*

class ActivityMineAdapter(val mContext: Context,val mView:ActivityView,var listener: OnRecyclerViewClickListener?): RecyclerView.Adapter<ActivityMineAdapter.ViewHolder>() {

    // Starts empty, so getItemCount is 0 until setData runs. After that it is the very list the
    // caller passed in, not a copy.
    private var mList= mutableListOf<SignUp>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_signup_mine, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]

        // Only the first row shows v_space. The else branch matters because holders are reused,
        // and a recycled first-row holder would otherwise keep the spacer visible.
        if (position==0){
            holder.itemView.v_space.visibility= View.VISIBLE
        }else{
            holder.itemView.v_space.visibility= View.GONE
        }
        holder.itemView.iv_activity.setImageURI(bean.activityCoverUrl)

        // activityStatus 100 overrides any approveStatus. For example, activityStatus 100 with
        // approveStatus 200 still shows activity_tags_over and hides the cancel button.
        if (bean.activityStatus==100){
            holder.itemView.iv_status.setImageResource(R.mipmap.activity_tags_over)
            holder.itemView.iv_status.visibility= View.VISIBLE
            holder.itemView.tv_activity_cancel.visibility= View.GONE
        }else{
            // Every branch sets both the badge and the cancel button, so a recycled row never
            // keeps an earlier row's state. Only approveStatus 100 and 200 show the cancel button,
            // and any code not listed hides both views.
            when(bean.approveStatus){
                //拒绝
                -100 -> {
                    holder.itemView.iv_status.setImageResource(R.mipmap.activity_tags_failure)
                    holder.itemView.iv_status.visibility= View.VISIBLE
                    holder.itemView.tv_activity_cancel.visibility= View.GONE
                }
                //已取消
                -200 -> {
                    holder.itemView.iv_status.setImageResource(R.mipmap.activity_tags_cancelled)
                    holder.itemView.iv_status.visibility= View.VISIBLE
                    holder.itemView.tv_activity_cancel.visibility= View.GONE
                }
                100 -> {
                    holder.itemView.iv_status.setImageResource(R.mipmap.activity_tags_wait)
                    holder.itemView.iv_status.visibility= View.VISIBLE
                    holder.itemView.tv_activity_cancel.visibility= View.VISIBLE
                }
                200 -> {
                    holder.itemView.iv_status.setImageResource(R.mipmap.activity_tags_participate)
                    holder.itemView.iv_status.visibility= View.VISIBLE
                    holder.itemView.tv_activity_cancel.visibility= View.VISIBLE
                }
                300 -> {
                    holder.itemView.iv_status.setImageResource(R.mipmap.activity_tags_completed)
                    holder.itemView.iv_status.visibility= View.VISIBLE
                    holder.itemView.tv_activity_cancel.visibility= View.GONE
                }
                400 -> {
                    holder.itemView.iv_status.setImageResource(R.mipmap.activity_tags_over)
                    holder.itemView.iv_status.visibility= View.VISIBLE
                    holder.itemView.tv_activity_cancel.visibility= View.GONE
                }
                else -> {
                    holder.itemView.iv_status.visibility= View.GONE
                    holder.itemView.tv_activity_cancel.visibility= View.GONE
                }

            }
        }

        holder.itemView.tv_activity_title.text=bean.activityName

        // Address and price each get a "   |   " separator in front, and the price also gets ¥.
        // For example, date "5-1", an empty address and price "20" give "5-1   |   ¥20". If the
        // date is empty, the text starts with the separator.
        val desc = StringBuilder()
        if (!bean.startDateText.isNullOrEmpty()){
            desc.append(bean.startDateText)
        }
        if (!bean.activityAddress.isNullOrEmpty()){
            desc.append("   |   ")
            desc.append(bean.activityAddress)
        }
        if (!bean.priceText.isNullOrEmpty()){
            desc.append("   |   ¥")
            desc.append(bean.priceText)
        }

        holder.itemView.tv_activity_desc.text=desc
        holder.itemView.tv_activity_contact.text=bean.contactUser
        holder.itemView.tv_activity_contact_mobile.text=bean.contactMobile
        holder.itemView.tv_activity_people.text="${bean.userNum}人"
        holder.itemView.tv_activity_remark.text="备注："+bean.remark

        //点击事件
        holder.itemView.ll_root_view.setOnClickListener{
            listener?.onItemClick(bean)
        }
        //取消报名
        holder.itemView.tv_activity_cancel.setOnClickListener{
            listener?.onCancelClick(bean)
        }

    }

    // Swaps in the new list reference and redraws all rows with notifyDataSetChanged.
    fun setData(mList: MutableList<SignUp>){
        this.mList=mList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    // Both callbacks receive the SignUp of the row that was tapped.
    interface OnRecyclerViewClickListener{

        fun onCancelClick(bean: SignUp)

        fun onItemClick(bean: SignUp)
    }
}
