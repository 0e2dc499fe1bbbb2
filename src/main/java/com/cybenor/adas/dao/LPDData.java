package com.cybenor.adas.dao;

/**
 * 底层车牌识别结果
 */
public class LPDData {
    private int index;
    private double confidence;
    private String lpNumber;
    private double fistCharConfidence;

    public int getIndex() {
        return index;
    }

    public double getConfidence() {
        return confidence;
    }

    public String getLpNumber() {
        return lpNumber;
    }

    public double getFistCharConfidence() {
        return fistCharConfidence;
    }
}
