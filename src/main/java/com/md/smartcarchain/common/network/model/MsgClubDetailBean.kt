/*
 * Mutable url and clubId pair; equals, hashCode and copy cover both fields.
 */
package com.md.smartcarchain.common.network.model

data class MsgClubDetailBean(var url: String, var clubId: Long)
