/*
 * Names a group and holds its child types; the list may be null.
 */
package com.md.smartcarchain.common.network.model

data class CarGroup(
        var groupChildList: List<CarGroupChild>?,
        var groupName: String?
)
