/*
 * Mutable url and newsId pair; data-class equality compares both fields.
 */
package com.md.smartcarchain.common.network.model

data class MsgNewsDetailBean(var url: String, var newsId: Long)
