/*
 * Lists ChoiseData items by name in a RecyclerView and reports the tapped item to the ChoiseResult
 * registered through setChoiseResult. setData replaces the list and redraws every row.
 */
package com.md.smartcarchain.view.adapter.mine

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.view.ui.dialog.choiselist.ChoiseData

import kotlinx.android.synthetic.main.choise_list_item.view.*

class ChoiseListAdapter constructor(val mContext: Context):
    RecyclerView.Adapter<ChoiseListAdapter.ViewHolder>() {

    private var mList: MutableList<ChoiseData> = mutableListOf()

    // Stays null until setChoiseResult is called, and taps before that do nothing.
    private var choiseResult: ChoiseResult?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.choise_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = mList[position]

        holder.itemView.tv_choise_name.text=bean.name

        //设置选择
        holder.itemView.ll_choise.setOnClickListener{
            choiseResult?.choise(bean)
        }

    }

    fun setData(mList: MutableList<ChoiseData>){
        // Keeps the caller's list object itself, then logs its size and redraws every row.
        this.mList=mList
        Log.d("--size--",this.mList.size.toString())
        notifyDataSetChanged()
    }

    fun setChoiseResult(choiseResult: ChoiseResult){
        this.choiseResult=choiseResult
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    interface ChoiseResult{
        fun choise(choiseData: ChoiseData)
    }
}
