/*
 * Carries a message, mobile and status, each a nullable var that may be absent or reassigned.
 */
package com.md.smartcarchain.common.network.model

data class DeleteCarBean (
    var message: String?,
    var mobile: String?,
    var status: Int?
)
