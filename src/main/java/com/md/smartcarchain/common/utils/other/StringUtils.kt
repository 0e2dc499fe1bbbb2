package com.md.smartcarchain.common.utils.other

import android.content.Context
import android.graphics.Rect
import android.view.View

object StringUtils {

    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * An account or phone number with its middle masked: the first 3 and last 4 characters stay
     * ("138****5678"); a shorter text keeps its first character only.
     */
    fun addHideString(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return if (text.length > 7) text.substring(0, 3) + "****" + text.substring(text.length - 4)
        else text.substring(0, 1) + "*".repeat(text.length - 1)
    }

    /**
     * A name with all but its last character masked ("**明").
     */
    fun addHideName(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        return "*".repeat(name.length - 1) + name.substring(name.length - 1)
    }

    /**
     * True when the view is not wholly on screen (scrolled away or covered in part).
     */
    fun isCover(view: View): Boolean {
        val rect = Rect()
        val visible = view.getGlobalVisibleRect(rect)
        return !(visible && rect.width() >= view.measuredWidth && rect.height() >= view.measuredHeight)
    }
}
