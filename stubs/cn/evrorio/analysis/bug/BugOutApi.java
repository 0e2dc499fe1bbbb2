package cn.evrorio.analysis.bug;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the crash and user-step reporting SDK (BugOut); nothing is collected or sent.
 */
public class BugOutApi {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
