/*
 * Data class holding one mutable url; equality and hashing use only it.
 */
package com.md.smartcarchain.common.network.model

data class MsgCarReportBean(var url: String)
