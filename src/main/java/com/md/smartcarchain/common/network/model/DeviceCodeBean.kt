/*
 * Wraps a single device code string that is non-null and read-only.
 */
package com.md.smartcarchain.common.network.model

data class DeviceCodeBean (
    val deviceCode: String
)
