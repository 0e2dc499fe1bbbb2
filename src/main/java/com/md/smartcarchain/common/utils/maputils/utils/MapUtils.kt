/*
 * Opens the Gaode or Baidu map app at a coordinate, checks whether a map app is installed, and
 * converts coordinates between the two apps' systems. openBaidu takes Gaode coordinates and passes
 * them through gd2Bd first. Both converters return a two-element list ordered latitude, then
 * longitude.
 */
package com.md.smartcarchain.common.utils.maputils.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapUtils {
    const val GAODE_PKG = "com.autonavi.minimap"
    const val BAIDU_PKG = "com.baidu.BaiduMap"
    private const val X_PI = Math.PI * 3000.0 / 180.0


    /**
     * 打开高德导航
     *
     * @param context
     * @param latitude
     * @param longitude
     */
    fun openGaoDe(context: Context, latitude: Double, longitude: Double) {
        // setPackage limits the intent to the Gaode app. Check with checkMapAppsIsExist first,
        // since startActivity throws when no app can handle the intent.
        val intent = Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=你的APP名称&lat=$latitude&lon=$longitude&dev=0"))
        intent.setPackage(GAODE_PKG)
        context.startActivity(intent)
    }

    /**
     * 打开百度导航
     *
     * @param context
     * @param latitude
     * @param longitude
     */
    fun openBaidu(context: Context, latitude: Double, longitude: Double) {
        val intent = Intent()
        val list = gd2Bd(latitude, longitude)
        val endLatitue = list[0]
        val endLongitude = list[1]
        intent.data = Uri.parse("baidumap://map/geocoder?location=$endLatitue,$endLongitude")
        context.startActivity(intent)
    }

    /**
     * 检测高德地图和百度地图是否存在
     *
     * @param context
     * @param packagename
     * @return
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // Returns false when the package lookup throws for any reason, such as the app not being
        // installed.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }
        return packageInfo != null
    }

    /**
     * 高德坐标转百度坐标
     */

    fun gd2Bd(gg_lat: Double, gg_lon: Double): ArrayList<Double> {
        // Longitude is treated as x and latitude as y. For example, (0, 0) gives z = 0 and returns
        // [0.006, 0.0065].
        val bdList = ArrayList<Double>()
        val bd_lat: Double
        val bd_lon: Double
        val x = gg_lon
        val y = gg_lat
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) + 0.000003 * cos(x * X_PI)
        bd_lat = z * sin(theta) + 0.006
        bd_lon = z * cos(theta) + 0.0065
        bdList.add(bd_lat)
        bdList.add(bd_lon)
        return bdList
    }

    /**
     * 百度坐标转高德坐标
     */

    fun bd2Gd(bd_lat: Double, bd_lon: Double): ArrayList<Double> {
        // Removes the same offsets first, then undoes the small corrections. For example, (0.006,
        // 0.0065) gives x = y = 0 and z = 0, and returns [0.0, 0.0].
        val ggList = ArrayList<Double>()
        val gg_lat: Double
        val gg_lon: Double
        val x = bd_lon - 0.0065
        val y = bd_lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        gg_lat = z * sin(theta)
        gg_lon = z * cos(theta)
        ggList.add(gg_lat)
        ggList.add(gg_lon)
        return ggList
    }
}
