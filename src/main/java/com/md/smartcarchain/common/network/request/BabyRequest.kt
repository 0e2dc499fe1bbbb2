/*
 * Immutable request where only recordType may be null and every other field is required.
 */
package com.md.smartcarchain.common.network.request

data class BabyRequest(val userId: Long, val recordType: Int?, val index: Int, val length: Int)
