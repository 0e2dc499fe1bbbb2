/*
 * Single callback that delivers an untyped, possibly null phone-collection result.
 */
package com.md.smartcarchain.presenter.viewinter

interface CollectPhoneView {
    fun applySuccess(result:Any?)
}
