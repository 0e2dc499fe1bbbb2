package com.cybenor.adas.dao;

import java.util.List;

/**
 * 底层车辆检测结果。runMode 1 时按行驶区域选前车
 */
public class CybeNorDetectData {
    private List<CarPointBean> carPoint;
    private int runMode;

    public List<CarPointBean> getCarPoint() {
        return carPoint;
    }

    public int getRunMode() {
        return runMode;
    }

    /**
     * 车辆框，label 为车类目
     */
    public static class CarPointBean {
        private int x0;
        private int y0;
        private int x1;
        private int y1;
        private double score;
        private int label;

        public int getX0() {
            return x0;
        }

        public int getY0() {
            return y0;
        }

        public int getX1() {
            return x1;
        }

        public int getY1() {
            return y1;
        }

        public double getScore() {
            return score;
        }

        public int getLabel() {
            return label;
        }
    }
}
