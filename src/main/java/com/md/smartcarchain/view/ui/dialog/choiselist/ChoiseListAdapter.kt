/*
 * RecyclerView adapter that shows ChoiseData entries, one row per item, displaying only the name;
 * the id is not used here. The list starts empty, so getItemCount is 0 until setData supplies one.
 */
package com.md.smartcarchain.view.ui.dialog.choiselist

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R

import java.util.ArrayList

class ChoiseListAdapter(val mContext: Context) :
    RecyclerView.Adapter<ChoiseListAdapter.ViewHolder>() {
    private var mList: List<ChoiseData> = ArrayList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiseListAdapter.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.choise_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mList.get(position)
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_choise_name).text = data.name
        }
    }

    /**
     * The list is stored as given, without copying, and notifyDataSetChanged rebinds every row.
     * Later changes to that list appear only after another notify call.
     */
    fun setData(list: List<ChoiseData>) {
        mList = list
        Log.d("--size--", mList.size.toString())
        notifyDataSetChanged()
    }


}
