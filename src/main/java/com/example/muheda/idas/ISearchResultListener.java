/*
 * Callback that receives one navigation coordinate as a search result.
 */
package com.example.muheda.idas;

import com.amap.api.navi.model.NaviLatLng;

public interface ISearchResultListener {
     void getResult(NaviLatLng naviLatLng);
}
