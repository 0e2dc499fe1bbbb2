package com.cybenor.adas.dao;

import java.util.List;

/**
 * 底层车道线结果。每条线 3 个点，0 为近端，2 为远端；
 * departure_value: -1 标定, 0 无, 1 正常, 2 左偏, 3 右偏, 4 虚拟线
 */
public class CybeNorLdwData {
    private List<CybeNorPoint> left_line;
    private List<CybeNorPoint> right_line;
    private List<CybeNorPoint> virtaul_line;
    private int departure_value;
    private int line_count;
    private int vpy0;
    private int vpy1;

    public List<CybeNorPoint> getLeft_line() {
        return left_line;
    }

    public List<CybeNorPoint> getRight_line() {
        return right_line;
    }

    public List<CybeNorPoint> getVirtaul_line() {
        return virtaul_line;
    }

    public int getDeparture_value() {
        return departure_value;
    }

    public void setDeparture_value(int departure_value) {
        this.departure_value = departure_value;
    }

    public int getLine_count() {
        return line_count;
    }

    public int getVpy0() {
        return vpy0;
    }

    public int getVpy1() {
        return vpy1;
    }

    public static class CybeNorPoint {
        private int x;
        private int y;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
