/*
 * Turns any object into a number through its string form, returning the caller's default for null,
 * blank or unparseable input.
 */
package com.md.smartcarchain.common.utils;

public class TypeConversionUtils {

    /**
     * double类型数据转换
     *
     * @param value
     * @param defaultValue
     * @return
     */
    public static double convertToDouble(Object value, double defaultValue) {
        if (value != null && !"".equals(value.toString().trim()))
            try {
                return Double.valueOf(value.toString());
            } catch (Exception localException) {
            }
        return defaultValue;
    }

    /**
     * integer类型数据转换
     *
     * @param value
     * @param defaultValue
     * @return
     */
    public static int convertToInt(Object value, int defaultValue) {
        // Integer parsing is tried first; if it fails, the text is parsed as a double and
        // truncated, so "3.7" gives 3 and " 5 " gives 5 because double parsing allows surrounding
        // spaces, while "abc" falls through to the default.
        if (value != null && !"".equals(value.toString().trim()))
            try {
                return Integer.valueOf(value.toString());
            } catch (Exception localException) {
                try {
                    return Double.valueOf(value.toString()).intValue();
                } catch (Exception localException1) {
                }
            }
        return defaultValue;
    }
}
