/*
 * Pairs a domain with a url, both non-null and reassignable.
 */
package com.md.smartcarchain.common.network.model

data class FileBean(
    var domain: String,
    var url: String
)
