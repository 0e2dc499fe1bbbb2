/*
 * Pairs a non-null numeric area id with a nullable area text.
 */
package com.md.smartcarchain.common.network.model

data class CarFirstNo(
        var carNoAreaId: Long,
        var carNoArea: String?
)
