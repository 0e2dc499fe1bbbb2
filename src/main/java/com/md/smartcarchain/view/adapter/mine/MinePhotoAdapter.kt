/*
 * Shows a list of photo albums as cards. Each card has a cover thumbnail taken from newBean, the
 * album's video and photo counts, and its directoryName. setData swaps in a whole new list and
 * redraws every card. Tapping a card stores that album's bean in the shared
 * MinePhotoActivity.itemPhotoBean field and then starts MinePhotoDetilActivity. The intent carries
 * no extras, so the detail screen can only find its album through that field, and the field must
 * be set before the start call.
 */
package com.md.smartcarchain.view.adapter.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.PhotoBean
import com.md.smartcarchain.common.utils.imageloader.ImageLoader
import com.md.smartcarchain.view.activity.mine.MinePhotoActivity
import com.md.smartcarchain.view.activity.mine.MinePhotoDetilActivity

class MinePhotoAdapter(
    val mContext: Context
) : RecyclerView.Adapter<MinePhotoAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setData is called. setData keeps the caller's list
     * reference rather than a copy.
     */
    private var mList: List<PhotoBean> = ArrayList()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photo = mList[position]
        // isPhoto picks the loader. A photo path is loaded directly, a video path is loaded as a
        // frame thumbnail, and the img_video play badge is shown only for videos.
        photo.newBean?.let {
            if (it.isPhoto) {
                ImageLoader.loadRoundImage(
                    holder.itemView.context,
                    it.path,
                    holder.itemView.findViewById(R.id.img_photo)
                )
                holder.itemView.findViewById<ImageView>(R.id.img_video).visibility = View.GONE
            } else {
                ImageLoader.loadRoundImageFromVideo(
                    holder.itemView.context,
                    it.path,
                    holder.itemView.findViewById(R.id.img_photo)
                )
                holder.itemView.findViewById<ImageView>(R.id.img_video).visibility = View.VISIBLE
            }
        }

        // For example, videoNum 3 and photoNum 5 produce "3个视频" and "5张图片".
        holder.itemView.findViewById<TextView>(R.id.tv_video_num).text =
            "${photo.videoNum}个视频"
        holder.itemView.findViewById<TextView>(R.id.tv_photo_num).text =
            "${photo.photoNum}张图片"
        holder.itemView.findViewById<TextView>(R.id.tv_car_name).text =
            photo.directoryName

        // The listener is set again on every bind, so a recycled card always captures the album
        // now bound to it, not an earlier one.
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_photo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent = Intent(
                        holder.itemView.context,
                        MinePhotoDetilActivity::class.java
                    )
                    // Must come before startActivity, because the detail screen reads its album
                    // from this field and not from the intent.
                    MinePhotoActivity.itemPhotoBean = photo // 保存该 子相册选择的bean来  在 MinePhotoDetilActivity 中使用
                    holder.itemView.context.startActivity(intent)
                }
            })
    }

    /**
     * The row is inflated with mContext and attach false, because RecyclerView adds the view to
     * parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_activity_mine_photo, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = mList.size
    /**
     * Replaces the whole list and redraws every row. There is no per-item change tracking, and the
     * Log call reports the new size.
     */
    fun setData(mList: List<PhotoBean>) {
        this.mList = mList
        Log.d("--size--",this.mList.size.toString())
        notifyDataSetChanged()
    }

   /**
     * 删除 没用的 内容
     * */
    private fun deleteEmptyData(list: ArrayList<PhotoBean>): ArrayList<PhotoBean> {
        var mList = ArrayList<PhotoBean>()
        // Keeps only albums with at least one video or photo. For example, counts (0,0) are
        // dropped while (0,2) are kept. The result is a new list and the input is not changed.
        list.forEach {
            if (it.videoNum == 0 && it.photoNum == 0) {
            } else {
                mList.add(it)
            }
        }
        return mList
    }

    private fun getVideoThumb(path: String): BitmapDrawable {
        val media = MediaMetadataRetriever()
        // MediaMetadataRetriever.setDataSource throws IllegalArgumentException when the path
        // cannot be opened.
        media.setDataSource(path)
        return BitmapDrawable(media.frameAtTime)
    }

    /**
     * Holds no view references, so each bind looks up its views with findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
