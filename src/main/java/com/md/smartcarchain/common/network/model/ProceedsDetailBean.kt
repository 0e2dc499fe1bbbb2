/*
 * One score record; its number, time and value are all Strings, so callers parse them.
 */
package com.md.smartcarchain.common.network.model

data class ProceedsDetailBean(
    val scoreName: String,
    val scoreNum: String,
    val scoreTime: String,
    val scoreValue: String
)
