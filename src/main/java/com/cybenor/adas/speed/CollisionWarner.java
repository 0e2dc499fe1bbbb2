/*
 * Turns a distance to the object ahead and the own speed (km/h, divided by 3.6 to get m/s) into a
 * warning level of 0, 1 or 2 by estimating time to collision. The instance methods keep state
 * between calls: checkCarWarn and checkAbsWarn remember the last distance to decide when a level
 * fires, while evaluateWarning and updateSpeed share a rolling history of up to 16 distances from
 * which they derive a closing rate. evaluateWarning divides the current distance by that rate and
 * compares the milliseconds with the CarConf pretime thresholds; the static level methods use the
 * own speed instead and keep no state.
 */
package com.cybenor.adas.speed;

import android.util.Log;

import com.cybenor.adas.apiserver.AdasConf;

import java.util.LinkedList;

/**
 * 防碰撞警告
 */

public final class CollisionWarner {

    /**
     * Distance from the previous checkCarWarn call that fell inside a warning band; a level is
     * returned only when the new distance is greater than this value.
     */
    private double thresholdSpeed = 500.0;
    private double vanishLineY = 360;

    /**
     * Distance memory for checkAbsWarn: reset to 150 after each warning, otherwise set to the
     * latest in-band distance, so a level fires only once the distance drops below it.
     */
    private double minDistance = 150.0;

    private long lastUpdateTime;
    private int warnCount;
    private long lastWarnTime;

    private LinkedList<Double> speedHistory;
    private long historyStartTime;
    /**
     * Milliseconds spanned by the full history, used as the divisor for the 16-sample rate; it
     * starts at 1 rather than 0 so a division before the first measurement is not a division by
     * zero.
     */
    private long historyDuration;
    private int sampleIndex;
    private long markTimeStart;
    private long markTimeEnd;
    /**
     * Last estimated closing rate, scaled by the speed factor; negative means the distance is
     * shrinking. It starts at -20, so calls before the first estimate act as if closing at 20 per
     * second: a distance of 30 gives 1500 ms.
     */
    private double speedRate;
    private long lastSampleTime;
    private double minSpeedRate;

    public CollisionWarner() {
        speedHistory = new LinkedList<>();
        speedRate = -20;
        sampleIndex = 0;
        historyDuration = 1;
        historyStartTime = 0;
        markTimeStart = 0;
        markTimeEnd = 0;
        lastSampleTime = 0;
        minSpeedRate = 0;
    }

    /**
     * 车辆警告
     * @param dis 距离
     * @param sd 时速
     */
    private int checkCarWarn(double dis, double sd) {
        // A level is returned when the time to cover the gap from dis to vanishLineY falls below
        // the level-one or level-two time, and only when dis grew since the last in-band call.
        // Example: VP_Y 300 and IN_FRAME_HEIGHT 720 give vanishLineY 300 - 360 + 360 = 300.
        if (AdasConf.VP_Y > 20) {
            this.vanishLineY = AdasConf.VP_Y - AdasConf.IN_FRAME_HEIGHT / 2 + 360;
        } else {
            vanishLineY = 360;
        }
        sd = sd / 3.6;
        double time2Collision = (vanishLineY - dis) / sd;
        if (time2Collision < AdasConf.CAR_WARN_LEVEL_ONE_TIME) {
            if (dis > this.thresholdSpeed) {
                this.thresholdSpeed = dis;
                return 1;
            } else {
                this.thresholdSpeed = dis;
            }
        } else if (time2Collision < AdasConf.CAR_WARN_LEVEL_TWO_TIME) {
            if (dis > this.thresholdSpeed) {
                this.thresholdSpeed = dis;
                return 2;
            } else {
                this.thresholdSpeed = dis;
            }
        }
        // 无预警
        return 0;
    }

    /**
     * 前车预警
     * @param dis 距离
     * @param sd 时速
     */
    public final int checkAbsWarn(double dis, double sd) {

        // The level-one band adds 0.2 s per FCW_WARN_LEVEL step and the level-two band 0.1 s, and
        // level 1 is tested first. A speed of 0 makes the quotient infinite for a positive
        // distance, so no level is returned.
        sd = sd / 3.6;
        double time2Collision = dis / sd;
        if (time2Collision < AdasConf.CAR_WARN_ABS_LEVEL_ONE_TIME + AdasConf.FCW_WARN_LEVEL * 0.2) {
            // Resetting to 150 means the next warning needs the distance to be under 150 again.
            if (dis < this.minDistance) {
                this.minDistance = 150;
                return 1;
            } else {
                this.minDistance = dis;
            }
        } else if (time2Collision < AdasConf.CAR_WARN_ABS_LEVEL_TWO_TIME + AdasConf.FCW_WARN_LEVEL * 0.1) {
            if (dis < this.minDistance) {
                this.minDistance = 150;
                return 2;
            } else {
                this.minDistance = dis;
            }
        }
        return 0;
    }

    /**
     * 前车预警等级
     * @param dis 距离
     * @param sd 时速
     */
    private static int checkAbsLevel(double dis, double sd) {
        sd = sd / 3.6;
        double time2Collision = dis / sd;
        if (time2Collision < AdasConf.CAR_WARN_ABS_LEVEL_ONE_TIME + AdasConf.FCW_WARN_LEVEL * 0.2) {
            return 1;
        } else if (time2Collision < AdasConf.CAR_WARN_ABS_LEVEL_TWO_TIME + AdasConf.FCW_WARN_LEVEL * 0.1) {
            return 2;
        }
        return 0;
    }

    /**
     * 碰撞等级
     *
     * @param dis 距离
     * @return 碰撞等级 2 1 0
     */
    private static int checkCrashLevel(double dis, double sd) {
        // Time to cover dis at speed sd in milliseconds: dis 20 at 72 km/h (20 m/s) gives 1000.
        double count = dis / (sd / 3.6) * 1000;
        if (count < AdasConf.CarConf.CRASH_PRETIME * 100) {
            return 2;
        } else if (count < AdasConf.CarConf.DIS_PRETIME * 100) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 评估预警
     */
    public final int evaluateWarning(double dis, double sd) {
        // Call once per new distance reading: each call appends to the history, may refresh the
        // closing-rate estimate, then returns 2 or 1 when the distance divided by that rate is
        // under CRASH_PRETIME * 100 or DIS_PRETIME * 100 milliseconds, else 0.
        long now = System.currentTimeMillis();
        // Speed factor: own speed in m/s divided by 15, never below 1. At 108 km/h it is 30 / 15 =
        // 2, doubling every rate; at 54 km/h or less it stays 1.
        double speedRate = (sd / 3.6) / 15.0F;
        if (speedRate <= 1.0) {
            speedRate = 1.0;
        }
        // A gap over 5 s since the previous sample makes the old distances unusable, so the
        // estimate and the history start over.
        if (this.lastSampleTime != 0 && now - this.lastSampleTime > 5000) {
            this.speedRate = 0;
            this.minSpeedRate = 0;
            this.speedHistory.clear();
            this.sampleIndex = 0;
        }
        if (this.speedHistory.size() > 0) {
            // The change per second since the previous sample. The most negative value since the
            // last estimate, meaning the fastest closing, is kept in minSpeedRate.
            double minRate = (dis - this.speedHistory.get(this.speedHistory.size() - 1).doubleValue()) / ((System.currentTimeMillis() - this.lastSampleTime) / 1000.0F) * speedRate;
            if (minRate < this.minSpeedRate) {
                this.minSpeedRate = minRate;
            }
        }
        if (this.speedHistory.size() <= 15) {
            if (this.speedHistory.size() == 0) {
                this.historyStartTime = System.currentTimeMillis();
            }
            this.lastSampleTime = System.currentTimeMillis();
            this.speedHistory.add(Double.valueOf(dis));
            if (this.speedHistory.size() == 16) {
                this.historyDuration = (System.currentTimeMillis() - this.historyStartTime);
            }
        } else {
            // Rolling phase: the oldest sample is dropped and the newest appended. Every 17th call
            // starts a timer, and 16 calls later its elapsed time replaces historyDuration.
            if (this.sampleIndex == 0) {
                this.sampleIndex += 1;
                this.markTimeStart = System.currentTimeMillis();
            } else if (this.sampleIndex >= 16) {
                this.sampleIndex = 0;
                this.markTimeEnd = System.currentTimeMillis();
                this.historyDuration = (this.markTimeEnd - this.markTimeStart);
            } else {
                this.sampleIndex += 1;
            }
            this.lastSampleTime = System.currentTimeMillis();
            this.speedHistory.remove(0);
            this.speedHistory.add(Double.valueOf(dis));
        }
        // historyStartTime is set only when the history is empty, so after the first second this
        // block runs on every call.
        if (System.currentTimeMillis() - this.historyStartTime >= 1000L || this.speedHistory.size() >= 15) {
            Log.e("adas_j_speed", "updateFrontObSpeeed cost time : " + historyDuration + "ms");
            Log.e("adas_j_speed", "updateFrontObSpeeed data size: " + speedHistory.size());
            if (this.speedHistory.size() <= 3) {
                this.speedRate = 0.0D;
                this.minSpeedRate = 0.0D;
            } else {
                double rate;
                int historySize = this.speedHistory.size();
                if (historySize >= 16) {
                    // Two samples are averaged at each end. Example: ends 20, 20 and 14, 14 over
                    // 1600 ms give (14 - 20) / 1.6 = -3.75 per second, times the speed factor.
                    double initialDis = (this.speedHistory.get(0).doubleValue() + this.speedHistory.get(1).doubleValue()) / 2.0D;
                    double finalDis = (this.speedHistory.get(historySize - 1).doubleValue() + this.speedHistory.get(historySize - 2).doubleValue()) / 2.0D;
                    rate = ((finalDis - initialDis) / (this.historyDuration / 1000.0F) * speedRate);
                } else {
                    // With fewer than 16 samples, the mean of the newest two minus the oldest
                    // sample is divided by the time since the first sample.
                    rate = ((this.speedHistory.get(historySize - 1).doubleValue() + this.speedHistory.get(historySize - 2).doubleValue()) / 2.0D - this.speedHistory.get(0).doubleValue()) / ((System.currentTimeMillis() - this.historyStartTime) / 1000.0F) * speedRate;
                }
                // Rates within ±1 are kept. A faster closing rate is replaced by minSpeedRate when
                // a single step was steeper: -3.75 becomes -6 if one step showed -6.
                if ((rate >= -1.0D) && (rate <= 1.0D)) {
                    this.speedRate = rate;
                } else {
                    this.speedRate = rate;
                    if ((rate < -1.0D) && (rate > this.minSpeedRate)) {
                        this.speedRate = this.minSpeedRate;
                    }
                }
                this.minSpeedRate = 0.0D;
            }
            String tag = "adas_j_speed";
            StringBuilder message = new StringBuilder();
            message.append("updateFrontObSpeeed speed rate : ").append(this.speedRate).append("m/s");
            Log.e(tag, message.toString());
        }
         // A negative result means approach, and its magnitude is the time in ms: distance 15 at
         // -3.75 gives -4000, i.e. 4000 ms. A rate of 0, or a positive rate, returns 0.
         double time2Collision = this.speedRate == 0.0D ? 0.0D : dis / this.speedRate * 1000.0D;

        if (time2Collision < 0.0D) {
            double timeDis = Math.abs(time2Collision);
            if (timeDis < AdasConf.CarConf.CRASH_PRETIME * 100)
            {
                return 2;
            }
            if (timeDis < AdasConf.CarConf.DIS_PRETIME * 100){
                return 1;
            }
        }
        return 0;
    }

    /**
     * 更新速度
     */
    private void updateSpeed(double dis, double sd) {
        // Runs the same history update as evaluateWarning without returning a level, except that
        // the speed factor divides sd by 15 without the 3.6 step, the gap reset keeps sampleIndex,
        // the two-end formula is used from 15 samples, and minSpeedRate is not cleared after an
        // estimate.
        long now = System.currentTimeMillis();
        double speedRate = sd / 15.0F;
        if (speedRate <= 1.0) {
            speedRate = 1.0;
        }
        if (this.lastSampleTime != 0 && now - this.lastSampleTime > 5000) {
            this.speedRate = 0;
            this.minSpeedRate = 0;
            this.speedHistory.clear();
        }
        if (this.speedHistory.size() > 0) {
            double minRate = (dis - this.speedHistory.get(this.speedHistory.size() - 1).doubleValue()) / ((System.currentTimeMillis() - this.lastSampleTime) / 1000.0F) * speedRate;
            if (minRate < this.minSpeedRate) {
                this.minSpeedRate = minRate;
            }
        }
        if (this.speedHistory.size() <= 15) {
            if (this.speedHistory.size() == 0) {
                this.historyStartTime = System.currentTimeMillis();
            }
            this.lastSampleTime = System.currentTimeMillis();
            this.speedHistory.add(Double.valueOf(dis));
            if (this.speedHistory.size() == 16) {
                this.historyDuration = (System.currentTimeMillis() - this.historyStartTime);
            }
        } else {
            if (this.sampleIndex == 0) {
                this.sampleIndex += 1;
                this.markTimeStart = System.currentTimeMillis();
            } else if (this.sampleIndex >= 16) {
                this.sampleIndex = 0;
                this.markTimeEnd = System.currentTimeMillis();
                this.historyDuration = (this.markTimeStart - this.markTimeEnd);
            }
            this.lastSampleTime = System.currentTimeMillis();
            this.speedHistory.remove(0);
            this.speedHistory.add(Double.valueOf(dis));
        }
        if (System.currentTimeMillis() - this.historyStartTime >= 1000L || this.speedHistory.size() >= 15) {
            Log.e("adas_j_speed", "updateFrontObSpeeed cost time : "+ historyDuration+"ms");
            Log.e("adas_j_speed", "updateFrontObSpeeed data size: "+ speedHistory.size());
            if (this.speedHistory.size() <= 3) {
                this.speedRate = 0.0D;
                this.minSpeedRate = 0.0D;
            } else {
                double rate;
                int historySize = this.speedHistory.size();
                if (historySize >= 15) {
                    double initialDis = (this.speedHistory.get(0).doubleValue() + this.speedHistory.get(1).doubleValue()) / 2.0D;
                    double finalDis = (this.speedHistory.get(historySize - 1).doubleValue() + this.speedHistory.get(historySize - 2).doubleValue()) / 2.0D;
                    rate = ((finalDis - initialDis) / (this.historyDuration / 1000.0F) * speedRate);
                } else {
                    rate = ((this.speedHistory.get(historySize - 1).doubleValue() + this.speedHistory.get(historySize - 2).doubleValue()) / 2.0D - this.speedHistory.get(0).doubleValue()) / ((System.currentTimeMillis() - this.historyStartTime) / 1000.0F) * speedRate;
                }
                if ((rate >= -1.0D) && (rate <= 1.0D)) {
                    this.speedRate = rate;
                } else {
                    this.speedRate = rate;
                    if ((rate < -1.0D) && (rate > this.minSpeedRate)) {
                        this.speedRate = this.minSpeedRate;
                    }
                }
            }
            String tag = "adas_j_speed";
            StringBuilder message = new StringBuilder();
            message.append("updateFrontObSpeeed speed rate : ").append(this.speedRate).append("m/s");
            Log.e(tag, message.toString());
        }
    }
}
