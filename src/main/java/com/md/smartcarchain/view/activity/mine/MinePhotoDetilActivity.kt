/*
 * Shows the photos of one driving album and how much of internal storage is used. It reads the
 * album from MinePhotoActivity.itemPhotoBean. It listens on EventBus for PhotoDisposeDto events
 * that remove a photo from that shared album and delete its file. Registration happens in initData
 * and is undone in onDestroy.
 */
package com.md.smartcarchain.view.activity.mine

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.muheda.idas.video.FileUtils
import com.luck.picture.lib.entity.PhotoDisposeDto
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.view.adapter.mine.MinePhotoDetilAdapter
import kotlinx.android.synthetic.main.activity_mine_photo_detil.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Describe : 行车相册列表
 */
class MinePhotoDetilActivity : BaseActivity() {



    private var mAdapter: MinePhotoDetilAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_mine_photo_detil

    override fun initView() {

        // The title comes from the shared album bean. If the bean is null, the title is set to
        // null.
        tv_head_title.text = MinePhotoActivity.itemPhotoBean?.directoryName

    }


    override fun initData() {
        EventBus.getDefault().register(this)

        val layoutManager = LinearLayoutManager(this)
        rv_detil_list.layoutManager = layoutManager

        this.mAdapter = MinePhotoDetilAdapter(this)
        rv_detil_list.adapter = mAdapter

        if (MinePhotoActivity.itemPhotoBean?.list!=null){
            // The adapter receives the shared list object itself, so removals in onMessageEvent
            // show up after notifyDataSetChanged.
            mAdapter?.setData(MinePhotoActivity.itemPhotoBean?.list!!)
        }


        Log.d("--photo--",MinePhotoActivity.itemPhotoBean.toString()+"")

        val totalInternalMemorySize = FileUtils.getTotalInternalMemorySize()
        val total = FileUtils.formatFileSize(totalInternalMemorySize,true)
        val size =  FileUtils.getTotalInternalMemorySize() - FileUtils.getAvailableInternalMemorySize()
        val used= FileUtils.formatFileSize(size,true)
        // The last character of the formatted size is dropped and the rest is parsed as an Int.
        // This only works if the string is a whole number followed by one unit character; for
        // example "64G" gives 64.
        progressBar.max=total.substring(0,total.length-1).toInt()

        progressBar.progress=used.substring(0,used.length-1).toInt()

        // The text label uses the other formatting mode (false), while the progress bar values
        // above use true.
        tv_storge.text = "已使用"+ FileUtils.formatFileSize(((FileUtils.getTotalInternalMemorySize() - FileUtils.getAvailableInternalMemorySize())),false) +"/"+FileUtils.formatFileSize(FileUtils.getTotalInternalMemorySize(),false)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(photoDisposeDto: PhotoDisposeDto) {
        Log.d("--message--",photoDisposeDto.path+"----"+photoDisposeDto.position+"-------"+photoDisposeDto.dtoPosition)
        // dtoPosition picks the group and position picks the photo inside it. If any link in the
        // chain is null, nothing is removed.
        val removeAt = MinePhotoActivity.itemPhotoBean?.list?.get(photoDisposeDto.dtoPosition)?.list?.removeAt(photoDisposeDto.position)
        mAdapter?.notifyDataSetChanged()
        // The file is deleted even when nothing was removed from the list, because the path comes
        // straight from the event.
        FileUtils.deleteFile(photoDisposeDto.path)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in initData, so events stop arriving once
        // the activity is destroyed.
        EventBus.getDefault().unregister(this)
    }


}
