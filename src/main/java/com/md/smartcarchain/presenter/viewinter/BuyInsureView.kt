/*
 * Single callback that delivers an untyped, possibly null insurance-purchase result.
 */
package com.md.smartcarchain.presenter.viewinter

interface BuyInsureView {
    fun applySuccess(result:Any?)
}
