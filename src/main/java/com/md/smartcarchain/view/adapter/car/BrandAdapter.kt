/*
 * Shows a list of brands in a RecyclerView, each row with the brand name and logo, and reports a
 * tapped row's position and brand to the CarView. The adapter starts empty and shows nothing until
 * setData swaps in a list, which rebinds every row at once.
 */
package com.md.smartcarchain.view.adapter.car

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.BrandBean
import com.md.smartcarchain.common.utils.imageloader.ImageLoader
import com.md.smartcarchain.presenter.viewinter.CarView

import kotlinx.android.synthetic.main.item_brand.view.*

class BrandAdapter(val mContext: Context, val mView: CarView) : RecyclerView.Adapter<BrandAdapter.ViewHolder>() {
    private var mList: List<BrandBean> = ArrayList()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.tv_brand_name.text = bean.brandName
        // The same defaultcar image is used while the logo loads and if it fails to load.
        ImageLoader.loadImageViewLoding(mContext, bean.brandLogo, holder.itemView.iv_brand_logo, R.mipmap.defaultcar, R.mipmap.defaultcar)
        holder.itemView.ll_item_root.setOnClickListener {
            // The position is captured when the row is bound, so it matches the list only until
            // the next setData.
            mView.onBrandSelect(position, bean)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_brand, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(mList: List<BrandBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
