/*
 * Receives an operation's outcome as text: an error message or a response.
 */
package com.md.smartcarchain.common.utils.apk

interface NetCallback {
    fun onError(s : String)
    fun onResponse(response : String)
}
