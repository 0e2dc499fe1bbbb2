/*
 * Detects which of three map apps is installed and opens driving route planning to a destination
 * in the chosen app through its URI scheme. Each open method builds a deep-link URI, limits the
 * Intent to that app's package and starts it. If that package is missing, startActivity throws
 * ActivityNotFoundException, so the matching isXxxInstalled check goes first. Coordinates go
 * unchanged to Tencent and Gaode, but they pass through gaoDeToBaidu before Baidu.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.evrorio.analysis.data.common.utils.DeviceUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.common.utils.maputils.utils.MapUtils

import java.io.File

class MapHelper {

    companion object {
        //地图显示名称
        const val GAODE = "高德"
        const val TENCENT = "腾讯"
        const val BAIDU = "百度"

        /**
         * The package names serve both the install checks and Intent.setPackage.
         */
        const val AUTONAVI_PACKAGENAME = "com.autonavi.minimap"//高德地图包名
        const val BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap"//百度地图包名
        const val QQMAP_PACKAGENAME = "com.tencent.map"//腾讯地图包名

        fun isGdMapInstalled(): Boolean {
            return isInstallPackage(AUTONAVI_PACKAGENAME)
        }

        fun isBaiduMapInstalled(): Boolean {
            return isInstallPackage(BAIDUMAP_PACKAGENAME)
        }

        fun isTencentMapInstalled(): Boolean {
            return isInstallPackage(QQMAP_PACKAGENAME)
        }

        /**
         * Asks the PackageManager: another app's /data/data directory can't be seen from here.
         */
        private fun isInstallPackage(packageName: String): Boolean {
            return MapUtils.checkMapAppsIsExist(App.context, packageName)
        }

        //腾讯移动地图
        fun openTencentMap(context: Context, dlat: Double,dlon: Double) {
            // The route starts at the device's current location. The destination is written
            // latitude first.
            val sb = "qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&referer=samplecorp&tocoord=${dlat},${dlon}"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage(QQMAP_PACKAGENAME)
            intent.data = Uri.parse(sb)
            context.startActivity(intent)
        }

        fun openGaoDeNavi(context: Context, dlat: Double,dlon: Double) {
            val uri = "amapuri://route/plan?sourceApplication=sampleapp&dlat=${dlat}&dlon=${dlon}&dev=0&t=0"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage(AUTONAVI_PACKAGENAME)
            intent.data = Uri.parse(uri)
            context.startActivity(intent)
        }

        fun openBaiDuNavi(context: Context, dlat: Double,dlon: Double) {
            // The arguments go in as (lon, lat) to match gaoDeToBaidu. The result is [lon, lat],
            // so [1],[0] puts latitude first in the URI, and src carries this app's package name.
            val latlngPair = gaoDeToBaidu(dlon, dlat)
            val uri = "baidumap://map/direction?mode=driving&&destination=latlng:${latlngPair[1]},${latlngPair[0]}|name:终点&src=${DeviceUtils.getPackageName(context)}"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage(BAIDUMAP_PACKAGENAME)
            intent.data = Uri.parse(uri)
            context.startActivity(intent)
        }


        /**
         * Converts Gaode (GCJ-02) coordinates to Baidu (BD-09) through polar form: a small
         * perturbation is added to the radius and the angle, then fixed offsets of 0.0065 for
         * longitude and 0.006 for latitude. For example, lon 116.4 and lat 39.9 become about
         * 116.4064 and 39.9063, a shift of under a hundredth of a degree.
         */
        private fun gaoDeToBaidu(gd_lon: Double, gd_lat: Double): DoubleArray {
            val bd_lat: Double
            val bd_lon: Double
            val x_pi = Math.PI * 3000.0 / 180.0
            val x = gd_lon
            val y = gd_lat
            val z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi)
            val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi)
            bd_lon = z * Math.cos(theta) + 0.0065
            bd_lat = z * Math.sin(theta) + 0.006
            return doubleArrayOf(bd_lon, bd_lat)
        }


    }


}
