/*
 * Builds and fills one page of a banner carousel for a Banner item. createView inflates the page
 * layout and keeps it in mView, so UpdateUI must run after createView on the same holder. UpdateUI
 * then sizes the image to full width, with a height derived from the banner_height dimension. It
 * loads headImg into the image and clears and hides the title.
 */
package com.md.smartcarchain.view.adapter.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.holder.Holder
import com.facebook.drawee.view.SimpleDraweeView
import com.jph.takephoto.uitl.ScreenUtils
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.Banner

class HomeBannerHolderView : Holder<Banner> {
    private var mView: View? = null

    override fun createView(context: Context?): View {
        mView = View.inflate(context, R.layout.banner_main_view, null)
        return mView!!
    }

    override fun UpdateUI(context: Context?, position: Int, data: Banner) {
        // A null context throws right away, since the height calculation needs its resources.
        context ?: throw NullPointerException()
        // 动态更改图片高度
        val bannerHeight = ScreenUtils.dip2px(context, context.resources.getDimension(R.dimen.banner_height)).toFloat()
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight.toInt())
        mView!!.findViewById<SimpleDraweeView>(R.id.sdv_home_banner).layoutParams = params

        mView!!.findViewById<SimpleDraweeView>(R.id.sdv_home_banner).setImageURI(data.headImg)
        mView!!.findViewById<TextView>(R.id.tv_home_banner_title).text = ""
        mView!!.findViewById<TextView>(R.id.tv_home_banner_title).visibility = View.GONE
    }
}
