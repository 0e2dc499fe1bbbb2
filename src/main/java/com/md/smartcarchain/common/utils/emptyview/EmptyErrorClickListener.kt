/*
 * Called with the displayed error type when the user taps EmptyView's error panel.
 */
package com.md.smartcarchain.common.utils.emptyview

interface EmptyErrorClickListener {
    fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type)
}
