/*
 * Pairs one time string with its list of amount entries.
 */
package com.md.smartcarchain.common.network.model

data class VacanNotesDto(
    var time: String,
    var payData: List<VacanNotesData>
)
