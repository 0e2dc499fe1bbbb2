/*
 * Pairs a receive date with its list of CollectNotesBean entries.
 */
package com.md.smartcarchain.common.network.model

data class CollectNotesDtos(
    var receiveDate: String,
    var appStoreReceiveMoneyResultVOList: List<CollectNotesBean>
)
