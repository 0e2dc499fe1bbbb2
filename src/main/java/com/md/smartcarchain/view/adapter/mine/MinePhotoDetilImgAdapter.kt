/*
 * Shows one section's media as grid cells. Photos are loaded directly, and videos are loaded as
 * frame thumbnails with a play badge. Tapping a cell opens PictureSelector's external preview over
 * every item of the section. mPosition is the outer section index from MinePhotoDetilAdapter. It
 * is passed as the first preview argument, together with the tapped cell index and a LocalMedia
 * list built from the item paths.
 */
package com.md.smartcarchain.view.adapter.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.PhotoBean
import com.md.smartcarchain.common.utils.imageloader.ImageLoader

class MinePhotoDetilImgAdapter(val mContext: Context, var mPosition: Int) :
    RecyclerView.Adapter<MinePhotoDetilImgAdapter.ViewHolder>() {

    /**
     * Starts empty, and setData replaces it with the section's list.
     */
    private var mList: List<PhotoBean> = ArrayList()

    /**
     * Logs the section index the adapter was created with.
     */
    init {
        Log.d("--position-m--",mPosition.toString())
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photo = mList[position]
        // isPhoto decides both the loader and whether the iv_video play badge is visible.
        if (photo.isPhoto) {
            ImageLoader.loadRoundImage(
                holder.itemView.context ,
                photo.path ,
                holder.itemView.findViewById(R.id.iv_mine_detil)
            )
            holder.itemView.findViewById<ImageView>(R.id.iv_video).visibility = View.GONE
        }else{
            ImageLoader.loadRoundImageFromVideo(
                holder.itemView.context,
                photo.path,
                holder.itemView.findViewById(R.id.iv_mine_detil)
            )
            holder.itemView.findViewById<ImageView>(R.id.iv_video).visibility = View.VISIBLE
        }

        // The preview list is rebuilt from every item on each bind, in grid order, so the tapped
        // position indexes the same item in it. For example, tapping the third cell passes 2. Only
        // path is set on each LocalMedia.
        val localMedia: MutableList<LocalMedia> = ArrayList()
        for (i in mList){
            val  bean = LocalMedia()
            bean.path = i.path
            localMedia.add(bean)
        }
        /*
        * 赋予图片点击事件
        * */
        holder.itemView.findViewById<FrameLayout>(R.id.fl_mine_photo)
            .setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The context is cast to Activity, so these views must have been inflated from
                    // an Activity context, or the tap throws ClassCastException.
                    PictureSelector.create(holder.itemView.context as Activity)
                        .themeStyle(R.style.picture_QQ_style)
                        .openExternalPreview(mPosition, position, localMedia)
                    Log.d("--position-mic--",mPosition.toString())
                }
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.mine_detil_img_item, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = mList.size
    /**
     * Only an ArrayList is accepted. It replaces the list and redraws every cell, and the preview
     * list picks up the change on the next bind.
     */
    fun setData(mList: ArrayList<PhotoBean>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    private fun getVideoThumb(path: String): BitmapDrawable {
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        // frameAtTime asks MediaMetadataRetriever for a single frame of the video at path.
        return BitmapDrawable(media.frameAtTime)
    }

    /**
     * Keeps no view references, so views are found again on each bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
