/*
 * Carries a login result whose four properties are read-only and non-null.
 */
package com.md.smartcarchain.common.network.model

data class LoginBean(val registerState: Int, val token: String, val vipUpdateHint: String, val userId: Long)
