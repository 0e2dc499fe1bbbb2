/*
 * Holds one hot activity entry, including its club, as an element of HotActivityListBean's list.
 */
package com.md.smartcarchain.common.network.model

data class HotActivityBean(
        val activityAddress: String,
        val activityCoverUrl: String,
        val activityId: Long,
        val activityName: String,
        val activityUrl: String,
        val club: Club,
        val priceText: String,
        val startDateText: String
) {
}
