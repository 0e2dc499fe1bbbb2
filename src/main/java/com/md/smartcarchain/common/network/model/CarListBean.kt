package com.md.smartcarchain.common.network.model

/**
 *
 * @desc :  添加活动车id
 */
data class CarListBean(
    var authStatus: Int?, // 1
    var authStatusText: String?, // 审核通过
    var carId: Long?, // 1
    var carName: String?, // 奥迪 Q7
    var carNo: String?,
    var defaultStatus: Int?, // 2
    var seriesLogo: String?, // https://xcxres.bitautoimg.com/cn/motor/cf2e7196e4be404a8d185a6452d7dfc3.jpg@1a_480w_270h_1e_1c
)
