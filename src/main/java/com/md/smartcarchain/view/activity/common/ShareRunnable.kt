/*
 * Parses jsonSt into a ShareBean with GsonUtils, logs it and shows a ShareDialog over the given
 * activity, so it should run on the UI thread.
 */
package com.md.smartcarchain.view.activity.common

import com.dashen.utils.GsonUtils
import com.dashen.utils.LogUtils
import com.md.smartcarchain.common.network.model.ShareBean
import com.md.smartcarchain.view.ui.dialog.ShareDialog

internal class ShareRunnable(private val activity: H5InteroperateActivity, private val jsonSt: String?) : Runnable {
    override fun run() {
        val bean: ShareBean = GsonUtils.fromJson(jsonSt, ShareBean::class.java)
        LogUtils.d("------h5---toShare---params----$bean")
        ShareDialog(activity, bean).show()
    }

}
