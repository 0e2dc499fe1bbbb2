/*
 * Single abstract callback delivering a possibly null search result.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.SearchNewDto

interface SearchNewView{

    fun applySuccess(t: SearchNewDto?)
}
