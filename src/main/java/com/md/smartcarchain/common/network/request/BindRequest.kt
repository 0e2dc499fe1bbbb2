/*
 * Carries only a userId, held as a mutable non-null Int.
 */
package com.md.smartcarchain.common.network.request

data class BindRequest(var userId: Int)
