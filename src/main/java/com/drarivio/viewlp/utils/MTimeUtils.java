/*
 * Formats a millisecond count as H:m:s, or m:s under an hour, without zero padding and dropping
 * leftover milliseconds. Example: 3725000 gives ss 3725, HH 1, mm 2, sss 5, so "1:2:5"; 65000
 * gives "1:5".
 */
package com.drarivio.viewlp.utils;

public class MTimeUtils {

    public static String formatTime(int ms){

        StringBuffer stringBuffer = new StringBuffer();
        int ss =  ms/1000; //  秒

        int HH = ss/60/60; //小时
        int mm = (ss - HH*60*60)/60;
        int sss = ss - HH*60*60 -mm*60;
        if(HH>=1){
            if(mm>=1){
                stringBuffer.append(HH+":"+mm+":"+sss);
            }else {
                // With at least one hour and zero minutes the output is "H:0:s", e.g. 3605000
                // gives "1:0:5".
                stringBuffer.append(HH+":0"+":"+sss);
            }
        }else{

            if(mm>=1){
                stringBuffer.append(mm+":"+sss);
            }else {
                stringBuffer.append("0"+":"+sss);
            }
        }
        return stringBuffer.toString();
    }
}
