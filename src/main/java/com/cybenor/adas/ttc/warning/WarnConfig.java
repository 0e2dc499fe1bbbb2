package com.cybenor.adas.ttc.warning;

/**
 * TtcWarnLogger 的门限，不分车速段。TTC 单位 0.1 s
 */
public final class WarnConfig {
    public static Thresholds thresholds = new Thresholds();
    public static double minAbsDis = 1.0;
    public static double minSpeed = 0;

    public static final class Thresholds {
        public double warn1Ttc = 16;
        public double warn2Ttc = 30;
    }
}
