package com.md.smartcarchain.common.network.model

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/**
 * A car brand of the brand list; the index bar sorts and groups it by the pinyin of brandName.
 */
data class BrandBean(
    var brandId: Long,
    var brandName: String,
    var brandLogo: String?
) : BaseIndexPinyinBean() {
    override fun getTarget(): String = brandName
}
