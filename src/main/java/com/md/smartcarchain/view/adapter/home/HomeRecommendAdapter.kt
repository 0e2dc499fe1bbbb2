/*
 * Lists recommended stores in a RecyclerView, one row per StoreNewInfo with name, rounded logo,
 * type name, shortened address and distance text. setData replaces the list, logs its size and
 * redraws every row. Tapping a row opens StoreDetilActivity, passing the store id in the intent
 * extras under "storeId".
 */
package com.md.smartcarchain.view.adapter.home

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.StoreNewInfo
import com.md.smartcarchain.view.activity.home.StoreDetilActivity

class HomeRecommendAdapter : RecyclerView.Adapter<HomeRecommendAdapter.ViewHolder> {

    val mContext: Context
    /**
     * Starts empty, so nothing shows until setData is called.
     */
    private var mList: List<StoreNewInfo> = ArrayList()

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend, parent, false))
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_store_name).text = bean.storeName
        // The logo loads through App.context rather than mContext and is drawn with corners
        // rounded to a radius of 4 pixels.
        Glide.with(App.context)
                .load(bean.storeHeadImg)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(4)))
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_store_logo))
        holder.itemView.findViewById<TextView>(R.id.tv_store_typename).text = bean.storeTypeName
        // Addresses longer than 10 characters keep their first 10 characters followed by "...".
        // For example, a 15-character address shows 10 characters and then "...". Addresses of 10
        // characters or fewer show in full.
        if (bean.storeAddr.length > 10){
            holder.itemView.findViewById<TextView>(R.id.tv_store_addr).text = "${bean.storeAddr.substring(0,10)}..."
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_store_addr).text = bean.storeAddr
        }

        holder.itemView.findViewById<TextView>(R.id.tv_store_distance).text = bean.distanceDesc

        // The click listener captures this row's bean, so rebinding the holder with new data
        // replaces it with a listener for the new item.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
            // The id is stored as an Int under the key "storeId", so the detail screen has to read
            // it back with that key and type.
            val intent = Intent(mContext, StoreDetilActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("storeId", bean.id.toInt())
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }

    }


    class ViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }

    fun setData(mList: List<StoreNewInfo>) {
        this.mList = mList
        // Logs the new list's size under the tag "--size--" before the redraw.
        Log.d("--size--",this.mList.size.toString())
        notifyDataSetChanged()
    }

}
