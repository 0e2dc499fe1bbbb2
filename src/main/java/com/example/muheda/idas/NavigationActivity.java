/*
 * Runs the destination-to-route step of the I-Das screen. onCreate opens the search dialog at
 * once, starts location updates into getData and registers on the shared navigator. Each good fix
 * updates the route start and the city passed to later dialogs. When the dialog hands back a
 * destination, getResult asks for a drive route from the last fix. The route callbacks then either
 * close the screen or show a failure note and leave it open for another search. Both listeners
 * registered in onCreate are removed in onDestroy.
 */
package com.example.muheda.idas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.example.muheda.idas.utils.SearchDialog;
import com.example.muheda.idas.utils.maputils.LocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Route planning for the I-Das screen: the destination is picked in the search dialog (input tips
 * in the city the phone is in, or the history), then the drive route from here is calculated on
 * the shared AMapNavi. Once it is ready the screen returns RESULT_OK and MainActivityNew starts the
 * navigation on it.
 */
public class NavigationActivity extends FragmentActivity implements ISearchResultListener,
        LocationUtils.onLocationListener, AMapNaviListener {
    /** AMap's default drive strategy (fastest). */
    private static final int DRIVE_STRATEGY = 0;

    /**
     * Process-wide instance returned by AMapNavi.getInstance, so routes calculated here stay on it
     * after this screen closes.
     */
    private AMapNavi mAMapNavi;
    private TextView tvState;
    /**
     * Stays empty until a fix reports a non-empty city; each SearchDialog takes the value current
     * when it is opened.
     */
    private String mCity = "";
    /** Where the phone is, once located: the start of the route. */
    private NaviLatLng mStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        tvState = findViewById(R.id.tv_navi_state);
        findViewById(R.id.tv_navi_back).setOnClickListener(view -> finish());
        findViewById(R.id.tv_navi_search).setOnClickListener(view -> showSearch());
        // The application context is passed so the long-lived navigator holds no reference to this
        // activity.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        // Fixes arrive in getData on this activity until onDestroy removes it.
        LocationUtils.start(this, this);
        // No fix has arrived yet, so this first dialog gets an empty city; the search button opens
        // a new one with the city once it is known.
        showSearch();
    }

    private void showSearch() {
        new SearchDialog(mCity, this).showDialog(this);
    }

    @Override
    public void getData(AMapLocation aMapLocation) {
        // A missing or failed fix is skipped, so the previous start and city stay in use.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        // Every good fix overwrites the start, so a route always begins at the most recent
        // position.
        mStart = new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // A fix without a city keeps the last known one instead of blanking it.
        if (!TextUtils.isEmpty(aMapLocation.getCity())) {
            mCity = aMapLocation.getCity();
        }
    }

    @Override
    public void getResult(NaviLatLng naviLatLng) {
        tvState.setText("正在规划路线…");
        // Without a located start the navigator starts from its own position.
        List<NaviLatLng> from = mStart == null ? new ArrayList<>() : Collections.singletonList(mStart);
        // No waypoints, one destination, and strategy 0.
        mAMapNavi.calculateDriveRoute(from, Collections.singletonList(naviLatLng), new ArrayList<>(), DRIVE_STRATEGY);
    }

    /**
     * Only the AMapCalcRouteResult overloads act on a calculation; the int-based ones do nothing.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult amapCalcRouteResult) {
        routeReady();
    }

    private void routeReady() {
        // A second success arriving after finish() has started is ignored, so the result is set
        // and the screen finished once.
        if (!isFinishing()) {
            // The Intent carries no extras: the caller gets only RESULT_OK, and the route itself
            // lives on the shared navigator.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult amapCalcRouteResult) {
        routeFailed();
    }

    private void routeFailed() {
        // The screen stays open, so the user can search again with the search button.
        tvState.setText("路线规划失败，请重新选择目的地");
    }

    /**
     * The navigator is shared with MainActivityNew, which opens this screen, so this screen leaves
     * its listeners when it is destroyed; a finished screen ignores the routes reported to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNavi.removeAMapNaviListener(this);
        LocationUtils.removeLocationListener(this);
    }

    // The rest of the navigation events concern a running navigation, which MainActivityNew shows.
    @Override public void onInitNaviFailure() { }
    @Override public void onInitNaviSuccess() { }
    @Override public void onStartNavi(int i) { }
    @Override public void onTrafficStatusUpdate() { }
    @Override public void onLocationChange(AMapNaviLocation aMapNaviLocation) { }
    @Override public void onGetNavigationText(int i, String s) { }
    @Override public void onGetNavigationText(String s) { }
    @Override public void onEndEmulatorNavi() { }
    @Override public void onArriveDestination() { }
    @Override public void onReCalculateRouteForYaw() { }
    @Override public void onReCalculateRouteForTrafficJam() { }
    @Override public void onArrivedWayPoint(int i) { }
    @Override public void onGpsOpenStatus(boolean enabled) { }
    @Override public void onNaviInfoUpdate(NaviInfo naviInfo) { }
    @Override public void onNaviInfoUpdated(AMapNaviInfo naviInfo) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) { }
    @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo info1, int i) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) { }
    @Override public void showCross(AMapNaviCross aMapNaviCross) { }
    @Override public void hideCross() { }
    @Override public void showModeCross(AMapModelCross aMapModelCross) { }
    @Override public void hideModeCross() { }
    @Override public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) { }
    @Override public void showLaneInfo(AMapLaneInfo aMapLaneInfo) { }
    @Override public void hideLaneInfo() { }
    @Override public void notifyParallelRoad(int i) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) { }
    @Override public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) { }
    @Override public void onPlayRing(int i) { }
    @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) { }
}
