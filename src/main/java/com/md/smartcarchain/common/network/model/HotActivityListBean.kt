package com.md.smartcarchain.common.network.model

/**
 * @Description: <热门活动Bean>
 */
data class HotActivityListBean(val index: Int,
                               val length: Int,
                               val list: ArrayList<HotActivityBean>,
                               val total: Int) {
}
