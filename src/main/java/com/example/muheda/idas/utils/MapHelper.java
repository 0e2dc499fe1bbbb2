/*
 * Static helpers that set up AMap map and navigation views with fixed settings. initMapView and
 * initTextureMapView forward the saved state to the view's onCreate, then hand its map to
 * initAMap. initAMap turns on the location dot with a borderless, transparent accuracy circle,
 * animates to zoom 17 and hides the zoom buttons. initAMapNaviView hides the navigation view's
 * panels, bars, crossing images and settings menu and attaches the caller's listener, while
 * initAMapNavi configures the shared navigation instance. Each helper returns the object it
 * configured.
 */
package com.example.muheda.idas.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;

public class MapHelper {

    //初始化TextureMapView
    public static TextureMapView initTextureMapView(TextureMapView textureMapView,
                                                    Bundle bundle) {
        // The view receives onCreate before its map is fetched and configured.
        textureMapView.onCreate(bundle);
        initAMap(textureMapView.getMap());
        return textureMapView;
    }

    //初始化AMapNaviView
    public static AMapNaviView initAMapNaviView(
            AMapNaviView aMapNaviView,
            AMapNaviViewListener listener,
            Bundle
                    savedInstanceState) {
        aMapNaviView.onCreate(savedInstanceState);
        aMapNaviView.setAMapNaviViewListener(listener);

        // The options are edited on this object and are applied by passing it back through
        // setViewOptions below.
        AMapNaviViewOptions viewOptions = aMapNaviView.getViewOptions();

        //不显示顶部block栏
        viewOptions.setLayoutVisible(false);

        //关闭自动放大
        viewOptions.setAutoChangeZoom(false);

        //不显示设置菜单
        viewOptions.setSettingMenuEnabled(false);

        //不显示路况条
        viewOptions.setTrafficBarEnabled(false);

        //不显示模拟路口
        viewOptions.setModeCrossDisplayShow(false);

        //不显示实时路口
        viewOptions.setRealCrossDisplayShow(false);

        //设置自动锁车
        viewOptions.setAutoLockCar(true);

        aMapNaviView.setViewOptions(viewOptions);
        return aMapNaviView;
    }

    //初始化单例AMapNavi
    public static AMapNavi initAMapNavi(Context context, AMapNaviListener listener) {
        // Uses the application context so the shared instance does not keep an activity alive;
        // each call adds one more listener to that same instance.
        AMapNavi mAmapNavi = AMapNavi.getInstance(context.getApplicationContext());
        mAmapNavi.addAMapNaviListener(listener);
        mAmapNavi.setUseInnerVoice(true);
        return mAmapNavi;
    }

    //设置AMapMapView
    public static MapView initMapView(MapView mapView, Bundle bundle) {
        mapView.onCreate(bundle);
        initAMap(mapView.getMap());
        return mapView;
    }

    //初始化AMap
    public static AMap initAMap(AMap aMap) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);

        //设置蓝点精度圆形边框宽度
        myLocationStyle.strokeWidth(0f);

        //设置蓝点精度圆形颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);

        //设置蓝点样式
        aMap.setMyLocationStyle(myLocationStyle);

        //设置显示自己位置
        aMap.setMyLocationEnabled(true);

        //设置缩放比例
        aMap.animateCamera(CameraUpdateFactory.zoomTo(17f));

        //关闭缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        return aMap;
    }
}
