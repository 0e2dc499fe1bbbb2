package com.md.smartcarchain.common.network.http.constant

object Constants {
    /**
     * True while the answers are ResultBean envelopes (HttpUtils), false for raw answers
     * (HttpCommonUtils); read by MyGsonResponseBodyConverter.
     */
    @Volatile
    var IS_UNIFORM: Boolean = true
}
