package com.cybenor.adas.dao;

/**
 * 底层检测结果（json）
 */
public class DetectDataInfo {
    private CybeNorLdwData laneData;
    private CybeNorDetectData carData;

    public CybeNorLdwData getLaneData() {
        return laneData;
    }

    public CybeNorDetectData getCarData() {
        return carData;
    }
}
