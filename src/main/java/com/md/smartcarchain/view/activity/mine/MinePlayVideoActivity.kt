/*
 * Plays the video whose location arrives in the "path" intent extra, starting it as soon as the
 * view is set up and building a controller around the player, its parent and the content view.
 * Playback survives backgrounding through the isPlaying flag: onPause records whether the video
 * was running and stops it, and onResume restarts it only in that case. Orientation changes switch
 * the controller and full-screen mode, and Back leaves landscape before it closes the screen.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.pm.ActivityInfo
import android.content.res.Configuration

import com.drarivio.viewlp.view.activitys.BaseActivity
import com.drarivio.viewlp.view.widgets.MmediaController
import com.md.smartcarchain.R
import kotlinx.android.synthetic.main.activity_mine_play_video.*

class MinePlayVideoActivity : BaseActivity() {

    private var path: String? = null
    private var mmediaController: MmediaController?=null
    // Set only when onPause finds the video running; onResume clears it, so a later resume without
    // a playing pause does not restart playback.
    private var isPlaying = false

    override fun initView() {
        path = intent.getStringExtra("path")
        paly_video.setVideoPath(path)
        paly_video.start()
        // The lifecycle and configuration callbacks below dereference this with !!, so they depend
        // on this assignment having run.
        mmediaController = MmediaController(this).setPlayerParent(player_parent)
                .setPlayer(paly_video)
                .setContentView(contentView)
                .build()

    }

    override fun onResume() {
        super.onResume()
        if (isPlaying) {
            isPlaying = false
            mmediaController!!.start()
        }
    }


    override fun onPause() {
        super.onPause()
        // This local shadows the field; the assignment below writes the field through this.
        val isPlaying = paly_video.isPlaying
        if (isPlaying) {
            this.isPlaying = true
            mmediaController!!.stop()
        }
    }

    override fun getRecrouse(): Int {
        return R.layout.activity_mine_play_video
    }

    public override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Read from the requested orientation, not from config, so any value other than landscape,
        // unspecified included, counts as portrait.
        val isPortrait = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        mmediaController!!.switchOrientation(isPortrait)
        fullScreen(!isPortrait)
    }

    override fun onBackPressed() {
        // In landscape the first Back only rotates to portrait; a second Back reaches the default
        // handling.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

}
