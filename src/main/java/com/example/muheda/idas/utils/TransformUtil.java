/*
 * Formats route numbers into Chinese display text and converts AMap search tips into the app's
 * MyTip records. Durations become hour and minute strings, and distances become meter or kilometre
 * strings. The getLength variant shrinks the leading "直行" and the unit suffix so that the number
 * stands out.
 */
package com.example.muheda.idas.utils;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.amap.api.services.help.Tip;
import com.example.muheda.idas.model.MyTip;

import java.util.ArrayList;
import java.util.List;

public class TransformUtil {

    /**
     * Seconds left over after whole minutes are dropped. For example, 3725 gives hour 1 and min 2,
     * so "1小时2分钟", while 59 gives "0分钟".
     */
    public static String getTime(int second) {
        StringBuffer sb = new StringBuffer();
        int hour = second / 3600;
        int min = (second % 3600) / 60;
        if (hour == 0) {
            sb.append(min + "分钟");
        } else {
            sb.append(hour + "小时" + min + "分钟");
        }
        return sb.toString();
    }

    /**
     * String.format uses the default locale, so the decimal separator follows the device settings.
     */
    @SuppressLint("DefaultLocale")
    public static SpannableString getLength(int paramInt) {
        StringBuffer sb = new StringBuffer();
        sb.append("直行");
        boolean isMeter = false;
        if (1000 > paramInt) {
            isMeter = true;
            sb.append(paramInt);
            sb.append("米");
        } else {
            sb.append(String.format("%.1f", paramInt / 1000f));
            sb.append("公里");
        }
        SpannableString ss = new SpannableString(sb);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.542f);
        RelativeSizeSpan endSizeSpan = new RelativeSizeSpan(0.542f);
        // This shrinks the first two characters, which are always the "直行" prefix.
        ss.setSpan(sizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The suffix is one character for "米" and two for "公里". For example, 1260 becomes
        // "直行1.3公里", where the last two characters are shrunk.
        ss.setSpan(endSizeSpan, isMeter ? sb.length() - 1 : sb.length() - 2, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * This uses the same 1000 threshold as getLength but returns plain text with no prefix and no
     * size spans.
     */
    public static String getSurplusLength(int paramInt) {
        if (1000 > paramInt) {
            return "" + paramInt + "米";
        } else {
            return "" + String.format("%.1f",paramInt / 1000f) + "公里";
        }
    }

    /**
     * This builds a new list in the same order, copying each tip's name, address and point
     * coordinates.
     */
    public static List<MyTip> tipChange(List<Tip> tips) {
        List<MyTip> tipList = new ArrayList<>();
        for (Tip tip : tips) {
            tipList.add(new MyTip(tip.getName(), tip.getAddress(), tip.getPoint().getLatitude(), tip.getPoint().getLongitude()));
        }
        return tipList;
    }

    /**
     * This edits the list in place, removing every entry whose coordinates exactly equal those of
     * the given tip.
     */
    public static void historyHave(List<MyTip> list,MyTip tip){
        for (int i = 0; i < list.size(); i++) {
            MyTip myTip = list.get(i);
            if (myTip.getLon() == tip.getLon() && myTip.getLat() ==tip.getLat()){
                list.remove(myTip);
                // After a removal the next element shifts into index i, so stepping back keeps it
                // from being skipped.
                i--;
            }
        }
    }
}
