/*
 * Single callback that delivers a possibly null list of collected notes records.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.CollectNotesDtos

interface CollectNotesView :MvpView {
    fun applySuccess(result:List<CollectNotesDtos>?)
}
