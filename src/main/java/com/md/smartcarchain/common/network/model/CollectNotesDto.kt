/*
 * Holds one receive date with its list of CollectNotesData records.
 */
package com.md.smartcarchain.common.network.model

data class CollectNotesDto(
    var receiveDate: String,
    var billrecordResultVOList: List<CollectNotesData>
)
