/*
 * Order-binding callbacks: an untyped result and taking or picking a photo.
 */
package com.md.smartcarchain.presenter.viewinter

interface BindOrderView {
    fun applySuccess(result:Any?)
    fun takePic()
    fun selectPic()
}
