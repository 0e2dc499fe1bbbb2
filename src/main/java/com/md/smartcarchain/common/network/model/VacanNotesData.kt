/*
 * Holds one amount, kept as a string rather than a number.
 */
package com.md.smartcarchain.common.network.model

data class VacanNotesData(
    var money: String
)
