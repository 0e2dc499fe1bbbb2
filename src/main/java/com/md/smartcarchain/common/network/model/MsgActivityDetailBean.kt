/*
 * Pairs an activity id with a URL, both mutable and non-null.
 */
package com.md.smartcarchain.common.network.model

data class MsgActivityDetailBean(
    var url: String,
    var activityId: Long
)
