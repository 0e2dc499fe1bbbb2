/*
 * Shows one picture full-screen in a zoomable photo view, taking its address from the "picUrl"
 * string extra of the launching intent. The header back button leaves the screen, and the right
 * header icon is hidden.
 */
package com.md.smartcarchain.view.activity.common

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import me.relex.photodraweeview.PhotoDraweeView

class ViewPhotoActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_view_photo
    }

    override fun initData() {
    }

    override fun initView() {
        setStatusBarBgFull(false)
        findViewById<TextView>(R.id.tv_head_title).text = "查看图片"
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener {
            this@ViewPhotoActivity.onBackPressed()
        }

        val mBundle = intent.extras
        val picUrl = mBundle?.getString("picUrl")
        findViewById<SimpleDraweeView>(R.id.sdv_head_right).visibility = View.GONE
        // If the bundle or the extra is missing, picUrl is null and no image is set, so the view
        // stays empty.
        picUrl?.let { findViewById<PhotoDraweeView>(R.id.photo_drawee_view).setPhotoUri(Uri.parse(it)) }
    }
}
