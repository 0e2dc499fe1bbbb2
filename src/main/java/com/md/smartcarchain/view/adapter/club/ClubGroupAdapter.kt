/*
 * Renders each city group as a title plus a nested vertical list of clubs, and gives the group's
 * clubList to a new ClubItemAdapter on every bind. Groups with a null or empty clubList are hidden
 * rather than removed, so positions still match the list passed to setData. The nested adapter
 * receives the same ClubView, so club taps go straight to it.
 */
package com.md.smartcarchain.view.adapter.club

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.ClubGroupData
import com.md.smartcarchain.presenter.viewinter.ClubView

class ClubGroupAdapter(val mContext : Context,val mView: ClubView): RecyclerView.Adapter<ClubGroupAdapter.ViewHolder>(){
    private var mList: List<ClubGroupData> = ArrayList<ClubGroupData>()
    /**
     * Holds only the child adapter made by the latest bind; earlier rows keep their own adapters
     * through their nested RecyclerView.
     */
    private var mChildAdapter: ClubItemAdapter? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_club_mine, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mList[position]

        // Hiding ll_root collapses the row but keeps its slot in the adapter, and the early return
        // leaves the nested list untouched.
        if (data.clubList == null || data.clubList!!.isEmpty()) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_root).visibility = View.GONE
            return
        }
        // Rows are recycled, so a holder hidden for an empty group must be shown again here.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_root).visibility = View.VISIBLE
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_club_area)
        tvTitle.text = data.cityName

        holder.itemView.findViewById<RecyclerView>(R.id.item_list).layoutManager = LinearLayoutManager(mContext)

        // A new child adapter per bind means a recycled row drops the clubs of the group it showed
        // before.
        mChildAdapter = ClubItemAdapter(mContext,mView)

        holder.itemView.findViewById<RecyclerView>(R.id.item_list).adapter = mChildAdapter
        mChildAdapter?.setData(data.clubList!!)

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
    }

    fun setData(mList : List<ClubGroupData>){
        this.mList = mList
        notifyDataSetChanged()
    }

}
