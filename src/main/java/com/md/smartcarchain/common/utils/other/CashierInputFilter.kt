package com.md.smartcarchain.common.utils.other

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets an input hold only an amount of money: digits without a leading zero, at most two
 * decimals.
 */
class CashierInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        return if (result.isEmpty() || MONEY.matches(result)) null else ""
    }

    companion object {
        private val MONEY = Regex("(0|[1-9]\\d{0,8})(\\.\\d{0,2})?")
    }
}
