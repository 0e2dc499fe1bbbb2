/*
 * Starts a new activity from a given one, with optional intent flags and extras; the three shorter
 * overloads pass a flag of 0, null extras or both to the full version, which builds the Intent and
 * launches it.
 */
package com.md.smartcarchain.common.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class IntentToActivity {

    public static void skipActivity(Activity activity, Class<? extends Activity> cls) {
        skipActivity(activity, cls, 0, null);
    }

    public static void skipActivity(Activity activity, Class<? extends Activity> cls, int flag) {
        skipActivity(activity, cls, flag, null);
    }

    public static void skipActivity(Activity activity, Class<? extends Activity> cls, Object[][] ext) {
        skipActivity(activity, cls, 0, ext);
    }

    /**
     * Each ext row is read as a key at index 0, which must be a String, and a value at index 1; a
     * value that matches none of the types below and is not Serializable is left out.
     */
    public static void skipActivity(Activity activity, Class<? extends Activity> cls, int flag, Object[][] ext) {
        Intent intent = new Intent(activity, cls);
        // A flag of 0 means no flags are set, so the Intent keeps its defaults.
        if (flag != 0) intent.setFlags(flag);
        if (ext != null) {
            // 根据数据类型做不同的传值方式处理
            for (Object[] eArr : ext) {
                if (eArr[1] instanceof String)
                    intent.putExtra((String) eArr[0], (String) eArr[1]);
                if (eArr[1] instanceof Boolean)
                    intent.putExtra((String) eArr[0], ((Boolean) eArr[1]).booleanValue());
                if (eArr[1] instanceof Integer)
                    intent.putExtra((String) eArr[0], ((Integer) eArr[1]).intValue());
                if (eArr[1] instanceof Float)
                    intent.putExtra((String) eArr[0], ((Float) eArr[1]).floatValue());
                if (eArr[1] instanceof Double)
                    intent.putExtra((String) eArr[0], ((Double) eArr[1]).doubleValue());
                if (eArr[1] instanceof Serializable)
                    intent.putExtra((String) eArr[0], (Serializable) eArr[1]);
            }
        }
        activity.startActivity(intent);
    }
}
