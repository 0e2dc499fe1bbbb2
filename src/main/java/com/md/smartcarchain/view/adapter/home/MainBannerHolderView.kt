/*
 * Supplies the page view for a ConvenientBanner. createView inflates and keeps the layout.
 * UpdateUI, which needs createView to have run first, hides the title whatever data it receives.
 */
package com.md.smartcarchain.view.adapter.home

import android.content.Context
import android.view.View
import android.widget.TextView

import com.bigkoo.convenientbanner.holder.Holder
import com.md.smartcarchain.R

class MainBannerHolderView : Holder<Any> {

    private var mView: View? = null

    override fun createView(context: Context?): View {
        mView = View.inflate(
            context,
            R.layout.banner_main_view, null
        )
        return mView!!
    }

    override fun UpdateUI(context: Context?, position: Int, data: Any) {
        mView!!.findViewById<TextView >(R.id.tv_home_banner_title).visibility = View.GONE
    }
}
