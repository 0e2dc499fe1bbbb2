/*
 * Carries one nullable, mutable serviceMobile string value.
 */
package com.md.smartcarchain.common.network.model

data class ServiceMobile
(
    var serviceMobile: String?,
)
