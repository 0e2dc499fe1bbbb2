/*
 * Detects, for a vehicle nearly at rest, when the forward car's distance rises above its earlier
 * level, firing once until reset. isApproaching keeps up to 200 recent distances, compares the
 * current one with the average of the oldest third, and returns true the first time the gap passes
 * a threshold; reset clears the history and re-arms it.
 */
package com.cybenor.adas.speed;

import com.cybenor.adas.apiserver.model.FrontCarInfo;

import java.util.LinkedList;

public final class FrontCarApproachDetector {
    private LinkedList<Double> distanceHistory = null;
    // 最大历史长度
    private int maxHistory = 200;
    private boolean armed = true;
    public FrontCarApproachDetector() {
        distanceHistory = new LinkedList<Double>();
    }
    private double lastAbsDis = 0f;
    public final boolean isApproaching(FrontCarInfo frontCarInfo, double speed) {
        // Speed above 1, a null car, or a distance above 20 returns before history changes.
        if (speed > 1 || frontCarInfo == null) {
            return false;
        }
        double mCurrentAbs = frontCarInfo.getCarRect().getAbsDis();
        int historyLength = distanceHistory.size();
        int partHis = historyLength / 3;
        double abs = 0;
        double abs2 = mCurrentAbs;
        //距离大于20米时直接返回false
        if (mCurrentAbs > 20) {
            return false;
        }
        if(historyLength > 3) {
            // 历史数据求前三分之一平均值和整体平均值
            double sum1 = 0, sum2 = 0, sum3 = 0;
            for (int i = 0; i < distanceHistory.size(); i++) {
                double num = distanceHistory.get(i);
                if (i < partHis) {
                    sum1 += num;
                } else if (i < partHis << 1) {
                    sum2 += num;
                } else {
                    sum3 += num;
                }
            }
            abs2 = (sum2 + sum1 + sum3) / (distanceHistory.size());//全部份的平均值
            // With 4 entries partHis is 1, so abs is the first entry alone; with 9, it averages
            // the oldest three.
            abs = sum1 / (partHis);//前部份的平均值
        }
        if (distanceHistory.size() < maxHistory ) {
            // While history has at most three entries abs2 equals the current distance, so any
            // reading that differs from the last one is added.
            if (Math.abs(mCurrentAbs - abs2) < 3.3d) {      //值浮动控制
                if(mCurrentAbs!=lastAbsDis){
                    distanceHistory.add(mCurrentAbs);
                }
            } else {
                if (distanceHistory.size() == 1) {
                    distanceHistory.removeFirst();
                    distanceHistory.add(mCurrentAbs);
                }
            }
        } else {
            // Once full, each reading replaces the oldest, whatever its value.
            distanceHistory.removeFirst();
            distanceHistory.add(mCurrentAbs);
        }
        lastAbsDis = mCurrentAbs;
        if (abs == 0) {
            return false;
        } else {
            final double distSub = mCurrentAbs - abs;
            //判断距离差值
            if (distSub > 0.55d || (mCurrentAbs > 6.6d && distSub > 0.33d)) {
                // 只在第一次满足条件时触发,直到reset
                if (armed) {
                    // Later qualifying frames return false until reset.
                    armed = false;
                    return true;
                }
            }
        }
        return false;
    }
    public final void reset() {
        if (!distanceHistory.isEmpty()) {
            distanceHistory.clear();
        }
        if (!armed) {
            armed = true;
        }
    }
}
