/*
 * Mutable data holder carrying a single Long parentId, compared by value as a data class.
 */
package com.md.smartcarchain.common.network.request

data class CarTypeRequest(var parentId: Long)
