package com.md.smartcarchain.common.network.model

import java.util.ArrayList

/**
 * 提交订单初始化数据
 */
data class SettlementInitBean(
    val couponId: Long,
    val couponPriceText: String,//优惠金额
    val dealPriceText: String,//商品金额
    val defaultCar: CarListBean,//默认车
    val goodsList: ArrayList<GoodsBean>,
    val mobile: String,//收货人电话
    val receiveAddress: String,//收货人地址
    val receiveUser: String,//收货人名称
    val virtualType: Int
)
