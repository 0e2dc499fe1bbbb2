/*
 * Pairs an integer version code with its version name in one request value.
 */
package com.md.smartcarchain.common.network.request

data class UpdateRequest(
    var versionCode :Int,
    var versionName :String,
)
