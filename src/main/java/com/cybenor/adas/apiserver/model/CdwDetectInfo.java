package com.cybenor.adas.apiserver.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 前车检测结果：本帧全部车辆框和选中的前车
 */
public class CdwDetectInfo {
    public List<AdasRect> carRects = new ArrayList<>();
    private int showType;
    private FrontCarInfo frontCarInfo;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public FrontCarInfo getFrontCarInfo() {
        return frontCarInfo;
    }

    public void setFrontCarInfo(FrontCarInfo frontCarInfo) {
        this.frontCarInfo = frontCarInfo;
    }
}
