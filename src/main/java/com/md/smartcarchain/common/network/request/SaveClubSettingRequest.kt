package com.md.smartcarchain.common.network.request

/****************************
 *  @Package: com.md.smartcarchain.common.network.request
 ****************************/
data class SaveClubSettingRequest(
    var userId:Long,
    var clubId:Long,
    var adcode: String
)
