/*
 * Callbacks from LocationUtils: on success, the raw AMapLocation first, then a PositionEntity
 * built from it; onLocationFail when the error code is nonzero.
 */
package com.md.smartcarchain.common.utils.maputils.inter

import com.amap.api.location.AMapLocation
import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.utils.maputils.bean.PositionEntity

interface LocationUtilsListener : MvpView {

    /**
     * 定位原始数据
     */
    fun onLocationOriginSuccess(amapLocation: AMapLocation?) {}

    /**
     * 定位成功
     * @param entity 透传内容
     */
    fun onLocationSuccess(entity: PositionEntity)

    /**
     * 定位失败
     */
    fun onLocationFail()
}
