/*
 * Pairs a user id with a version code held as a String, unlike UpdateRequest.
 */
package com.md.smartcarchain.common.network.request

data class UserIndexRequest(
    var userId : Long,
    var versionCode : String,
)
