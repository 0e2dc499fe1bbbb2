/*
 * One type entry: a required numeric id plus a nullable name.
 */
package com.md.smartcarchain.common.network.model

data class CarGroupChild(
        var typeId: Long,
        var typeName: String?
)
