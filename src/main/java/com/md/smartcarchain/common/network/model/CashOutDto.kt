package com.md.smartcarchain.common.network.model

/**
 *
 * @des:提现Dto
 */
data class CashOutDto(
    var withdrawalMoney: String,
    var storePublicPwdSalt: String,
)
