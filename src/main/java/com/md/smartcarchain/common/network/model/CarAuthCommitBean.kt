/*
 * Carries only a numeric car id, unlike BindCarDto, whose carId is a String.
 */
package com.md.smartcarchain.common.network.model

data class CarAuthCommitBean(
    var carId: Long)
