package com.md.smartcarchain.common.network.model

/**
 * @Description: <首页数据Bean>
 */
data class HomeDataBean(
        var haveInsuranceGood: Int,
        val bannerList: ArrayList<Banner>,
        val goodsTypeList: ArrayList<GoodsType>,
        val storesInfos: ArrayList<StoreNewInfo>,
        val vipRightList: ArrayList<VipRight>
)
