/*
 * Receives the outcome and progress of a picture upload. All three callbacks have empty defaults,
 * so implementers override only what they need.
 */
package com.md.smartcarchain.common.utils.ali.viewinf

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.utils.ali.bean.AliPicBean

interface AliView : MvpView {

    fun upLoadPicSuccess(aliPicBean: AliPicBean) {}

    fun upLoadPicFail(msg: String){}

    //已经完成的和文件总量
    fun upLoadPicProgress(currentSize:Long,totalSize: Long){}
}
