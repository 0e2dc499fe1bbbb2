/*
 * Wraps a cause with a mutable error code and a settable message.
 */
package com.md.smartcarchain.common.network.http.exception

class ApiException(throwable: Throwable, var errorCode: Int) : RuntimeException(throwable) {
    override var message: String? = null
}
