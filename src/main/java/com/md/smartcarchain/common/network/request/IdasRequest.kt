/*
 * Pairs a required imei string with an optional order device number.
 */
package com.md.smartcarchain.common.network.request

data class IdasRequest(var imei: String, var orderDeviceNo: String?)
