/*
 * Wraps a list of ShopPreferSeetingDto entries in one data field.
 */
package com.md.smartcarchain.common.network.model

data class ShopPreferList(var data: List<ShopPreferSeetingDto>)
