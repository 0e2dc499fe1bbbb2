package com.cybenor.adas.apiserver.model;

/**
 * 车牌识别结果
 */
public class LpnDetectInfo {
    private int index;
    private double confidence;
    private String lpNumber;
    private double fistCharConfidence;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public void setLpNumber(String lpNumber) {
        this.lpNumber = lpNumber;
    }

    public void setFistCharConfidence(double fistCharConfidence) {
        this.fistCharConfidence = fistCharConfidence;
    }
}
