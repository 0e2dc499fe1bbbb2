/*
 * Pairs the user's total score with the list of discount entries that belong to it.
 */
package com.md.smartcarchain.common.network.model

data class CouponBean (
    val userTotalScore: String,
    val appOrderDiscountVOList: ArrayList<CouponDetailBean>
)
