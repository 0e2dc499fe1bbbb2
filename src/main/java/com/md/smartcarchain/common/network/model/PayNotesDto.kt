package com.md.smartcarchain.common.network.model

/**
 * 缴费记录Dto
 */
data class PayNotesDto(
    //收费时间
    var receiveDate: String,
    //缴费记录列表数据
    var billrecordResultVOList: List<PayNotesData>
)
