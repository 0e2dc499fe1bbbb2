/*
 * Wraps one non-null device code string in a single-property data class.
 */
package com.md.smartcarchain.common.network.request

data class DeviceCodeRequest(val deviceCode: String)
