package com.cybenor.adas.ttc.warning;

/**
 * 前车预警门限（TtcWarnEvaluator）。TTC 单位 0.1 s，车速 km/h，距离 m。
 * 1 级门限低于 2 级门限，1 级后判定，二者都满足时取 1 级；2 级只在车速高于 speedMargin 时判定
 */
public final class LaneLimits {
    public static double speedMargin = 15;
    public static double minAbsDis = 1.0;
    public static double minSpeed = 0;

    public static final class TtcThresholds {
        // 车速 < 50
        public static double lowSpeedWarn1Ttc = 12;
        public static double lowSpeedWarn2Ttc = 24;
        // 车速 < 100
        public static double midSpeedWarn1Ttc = 16;
        public static double midSpeedWarn2Ttc = 30;
        // 车速 < 200
        public static double highSpeedWarn1Ttc = 20;
        public static double highSpeedWarn2Ttc = 40;
    }
}
