/*
 * Converts a measured distance into a head offset: the front (0) or rear (1) ratio divided by the
 * distance, scaled and reduced by the car head length, then rounded half-up to two decimals. Any
 * other direction gives 0.
 */
package com.cybenor.adas;

import com.cybenor.adas.apiserver.AdasConf;

import java.math.BigDecimal;

public final class HeadOffsetCalculator {
    private static double computeHeadOffset(double distance, int direction) {
        double offset;
        switch (direction) {
            default:
                offset = 0;
                break;
            case 0: {
                offset = (CarDimensions.frontRatio / distance * CarDimensions.HeadDimensions.headScale) - AdasConf.CAR_HEAD;
                break;
            }
            case 1: {
                offset = (CarDimensions.rearRatio / distance * CarDimensions.HeadDimensions.headScale) - AdasConf.CAR_HEAD;
                break;
            }
        }
        // Rounding goes through BigDecimal, so a zero distance, whose quotient is infinite, throws
        // NumberFormatException.
        return new BigDecimal(offset).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
