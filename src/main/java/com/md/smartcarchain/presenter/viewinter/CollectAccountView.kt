/*
 * Single callback that delivers an untyped, possibly null account-collection result.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView

interface CollectAccountView :MvpView {
    fun applySuccess(result:Any?)
}
