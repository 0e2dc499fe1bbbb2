/*
 * Wraps an AMap location client to get single high-accuracy fixes with address lookup, and
 * forwards each result to one LocationUtilsListener. The client is created and given this object
 * as its callback at construction. Callers set the listener, call startLocation, and finally call
 * destroyLocation. Results arrive in onLocationChanged, which turns a successful fix into a
 * PositionEntity and reports failures.
 */
package com.md.smartcarchain.common.utils.maputils.utils

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.dashen.utils.LogUtils
import com.md.smartcarchain.common.utils.maputils.bean.PositionEntity
import com.md.smartcarchain.common.utils.maputils.inter.LocationUtilsListener

class LocationUtils(val mContext: Context) : AMapLocationListener {
    private val mLocationClient: AMapLocationClient = AMapLocationClient(mContext)
    private var mLocationOption: AMapLocationClientOption? = null
    private var mListener: LocationUtilsListener? = null

    init {
        mLocationClient.setLocationListener(this)
    }

    /**
     * Replaces any earlier listener. Set it before startLocation, because results that arrive
     * while it is null are only logged.
     */
    fun setLocationListener(listener: LocationUtilsListener) {
        mListener = listener
    }

    /**
     * Builds a fresh option on each call and stops the client before starting it, so repeated
     * calls restart the request with the same settings.
     */
    fun startLocation() {
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        //设置是否返回地址信息
        mLocationOption!!.isNeedAddress = true
        // Timeout in milliseconds: 30000 = 30 s.
        mLocationOption!!.httpTimeOut = 30000
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption)
            //停止定位
            mLocationClient.stopLocation()
            //开始定位
            mLocationClient.startLocation()
        }
    }

    /**
     * A null location is ignored. An error code of 0 means success; any other value stops the
     * client and reports a failure.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                if (mListener != null) {
                    mListener!!.onLocationOriginSuccess(amapLocation)
                }
                val latitue = amapLocation.latitude
                val longitude = amapLocation.longitude
                val address = amapLocation.address
                val city = amapLocation.city
                val adCode = amapLocation.adCode
                val entity = PositionEntity(latitue, longitude, address, city, adCode)
                if (mListener != null) mListener!!.onLocationSuccess(entity)
                LogUtils.d("AmapSuccess----定位成功address---$entity")
            } else {
                mLocationClient.stopLocation()
                if (mListener != null) mListener!!.onLocationFail()
                LogUtils.e("AmapError----定位失败location Error, ErrCode:" + amapLocation.errorCode + ", errInfo:" + amapLocation.errorInfo)
            }
        }
    }

    /**
     * Clears the listener first so no callback reaches the caller afterwards. The client is
     * created only once, so do not call startLocation after this.
     */
    fun destroyLocation() {
        mListener = null
        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
    }
}
