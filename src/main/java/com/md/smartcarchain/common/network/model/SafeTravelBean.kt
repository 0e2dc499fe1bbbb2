/*
 * Immutable holder of a drive's date, length, score and time, each kept as a string.
 */
package com.md.smartcarchain.common.network.model

data class SafeTravelBean(
    val driveDate: String,
    val driveLength: String,
    val driveScore: String,
    val driveTime: String
)
