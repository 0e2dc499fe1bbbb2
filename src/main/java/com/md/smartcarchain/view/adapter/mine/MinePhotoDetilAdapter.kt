/*
 * Shows a detail album as sections. Each PhotoBean gives a header from its directoryName and a
 * nested three-column grid of its list items. On every bind a fresh MinePhotoDetilImgAdapter is
 * built and given the section's position, so each inner grid knows which section it belongs to.
 * mAdapter is overwritten on each bind.
 */
package com.md.smartcarchain.view.adapter.mine

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.PhotoBean

class MinePhotoDetilAdapter(val mContext: Context) :
    RecyclerView.Adapter<MinePhotoDetilAdapter.ViewHolder>() {

    private var mList: List<PhotoBean> = ArrayList()
    /**
     * Holds the inner adapter of whichever section was bound most recently, not one per section.
     */
    var mAdapter: MinePhotoDetilImgAdapter? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photo = mList[position]
        // Every bean given to setData must have a non-null list, or binding throws
        // NullPointerException here.
        val list = photo.list?: throw NullPointerException()
        // An empty list hides the header. For example, size 0 sets GONE, and size 4 shows
        // directoryName.
        if (list.size>0){
            holder.itemView.findViewById<TextView>(R.id.tv_mine_time).text =
                "${photo.directoryName}"
            holder.itemView.findViewById<TextView>(R.id.tv_mine_time).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_mine_time).visibility =View.GONE
        }

        // A new three-column grid on each bind. For example, 7 items are laid out in rows of 3, 3
        // and 1.
        val layoutManager = GridLayoutManager(mContext,3 )
        holder.itemView.findViewById<RecyclerView>(R.id.rlv_photo).layoutManager = layoutManager
        Log.d("--position---",position.toString())
        // The outer position is passed so that taps inside this grid can report which section they
        // came from.
        mAdapter = MinePhotoDetilImgAdapter(mContext,position)
        holder.itemView.findViewById<RecyclerView>(R.id.rlv_photo).adapter = mAdapter
        // list was already checked non-null above, so setData is always reached for a bound
        // section.
        photo?.let {it ->
            it.list?.let {
                mAdapter?.setData(it)
            }
        }

        holder.itemView.findViewById<RecyclerView>(R.id.rlv_photo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.mine_photo_detil_item, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = mList.size
    /**
     * Only an ArrayList is accepted. It replaces the current list and redraws all sections.
     */
    fun setData(mList: ArrayList<PhotoBean>) {
        this.mList = mList
            notifyDataSetChanged()
    }

    private fun getVideoThumb(path: String): BitmapDrawable {
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        return BitmapDrawable(media.frameAtTime)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
