/*
 * Shows car number area prefixes as RecyclerView items and passes a tapped item's position and
 * value to an optional listener. setData replaces the whole list and redraws every item; before
 * that the adapter has no items.
 */
package com.md.smartcarchain.view.adapter.car

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.CarFirstNo

import kotlinx.android.synthetic.main.item_carno_gridview.view.*

class CarFirstNoAdapter(val mContext: Context, val listener: OnItemSelectListener?) : RecyclerView.Adapter<CarFirstNoAdapter.ViewHolder>() {

    private var mList: List<CarFirstNo> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.tv_car_first_no.text = bean.carNoArea
        holder.itemView.tv_car_first_no.setOnClickListener {
            // With a null listener, taps on the text are silently ignored.
            listener?.onSelect(position, bean)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_carno_gridview, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(mList: List<CarFirstNo>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Only onSelect is called from this adapter, on a tap of an item's text.
    interface OnItemSelectListener {
        fun onSelect(position: Int, bean: CarFirstNo)
        fun onCancel()
    }

}
