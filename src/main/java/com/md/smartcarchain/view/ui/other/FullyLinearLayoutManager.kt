package com.md.smartcarchain.view.ui.other

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager for a list inside a scroll view: with wrap_content the list takes the size of
 * all its rows (the manager measures itself from its children), so the scroll view scrolls it.
 */
class FullyLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
}
