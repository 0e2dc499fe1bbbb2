package com.md.smartcarchain.common.network.model

/**
 * 合伙人收款记录bean
 */
data class CollectNotesBean(
    /**
     * 头像地址
     */
    var avatarImg: String,
    /**
     * 付款人
     */
    var realName: String,
    /**
     * 收款日期
     */
    var receiveDate: String, // 20200101
    /**
     * 收款时间
     */
    var receiveTime: String, // 20:25
    /**
     * 收款方式备注
     */
    var receiveTypeNotes: String, // 支付宝转账
    /**
     * 应收价
     */
    var shouldReceivePrice: String
)
