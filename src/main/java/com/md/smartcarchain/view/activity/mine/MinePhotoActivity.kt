/*
 * Builds the album list by scanning the album root on disk every time the screen resumes, with no
 * network call or presenter. loadAlbums turns each subdirectory holding at least one .jpg, .jpeg,
 * .png or .mp4 file into a summary PhotoBean. The summary's list holds one PhotoBean per day, each
 * with that day's files. The adapter shows the summaries, and the empty label appears when there
 * are none.
 */
package com.md.smartcarchain.view.activity.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.muheda.idas.video.FileUtils
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.model.PhotoBean
import com.md.smartcarchain.view.adapter.mine.MinePhotoAdapter
import kotlinx.android.synthetic.main.activity_mine_photo.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 行车相册: the I-Das albums (camera view screenshots, hard-braking videos), one row per album with
 * its newest picture and counts. An album holds its files grouped by day, newest first; the
 * detail screen reads the chosen album from itemPhotoBean.
 */
class MinePhotoActivity : BaseActivity() {
    private lateinit var mAdapter: MinePhotoAdapter

    companion object {
        /**
         * Companion property, so there is one value shared by all instances, kept until it is
         * overwritten.
         */
        var itemPhotoBean: PhotoBean? = null
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_photo

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "行车相册"
        mAdapter = MinePhotoAdapter(this)
        rv_photo.layoutManager = LinearLayoutManager(this)
        rv_photo.adapter = mAdapter
    }

    /**
     * Left empty because loading happens in onResume, which also runs when the screen first
     * appears.
     */
    override fun initData() {
    }

    /** Read again on every return, since the detail screen deletes files. */
    override fun onResume() {
        super.onResume()
        val albums = loadAlbums()
        mAdapter.setData(albums)
        tv_photo_empty.visibility = if (albums.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun loadAlbums(): List<PhotoBean> {
        // Only directories count. A null from listFiles, such as a missing or unreadable root,
        // gives no albums.
        val dirs = FileUtils.getAlbumRoot().listFiles { file -> file.isDirectory } ?: return emptyList()
        // The default time zone decides which calendar day a file's timestamp falls on.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // Albums are ordered by directory name. A directory with no matching files becomes null,
        // and mapNotNull drops it.
        return dirs.sortedBy { it.name }.mapNotNull { dir ->
            val items = (dir.listFiles() ?: arrayOf<File>())
                .filter { isPhoto(it) || isVideo(it) }
                .sortedByDescending { it.lastModified() }
                .map { PhotoBean(path = it.path, lastModified = it.lastModified(), isPhoto = isPhoto(it)) }
            // items are newest first, so items[0] is the newest file and supplies the cover path,
            // newBean and the album's time.
            if (items.isEmpty()) {
                null
            } else {
                // LinkedHashMap keeps first-seen order, which is newest day first because items
                // are already sorted descending. Example: files from the 3rd, 3rd and 1st give two
                // groups, the 3rd with two files and then the 1st with one.
                val days = items.groupByTo(LinkedHashMap()) { day.format(Date(it.lastModified)) }
                    .map { PhotoBean(directoryName = it.key, list = ArrayList(it.value)) }
                // photoNum plus videoNum equals items.size, because every item passed isPhoto or
                // isVideo and isPhoto decides which count it joins.
                PhotoBean(
                    directoryName = dir.name,
                    path = items[0].path,
                    list = ArrayList(days),
                    newBean = items[0],
                    photoNum = items.count { it.isPhoto },
                    videoNum = items.count { !it.isPhoto },
                    lastModified = items[0].lastModified
                )
            }
        }
    }

    /**
     * Case is ignored, so IMG.JPG counts; lowercasing with Locale.US avoids locale-specific case
     * rules.
     */
    private fun isPhoto(file: File) = file.name.lowercase(Locale.US).let { it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") }

    private fun isVideo(file: File) = file.name.lowercase(Locale.US).endsWith(".mp4")
}
