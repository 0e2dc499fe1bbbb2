package com.md.smartcarchain.common.utils.other;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open screens: BaseActivity adds each one and removes it when it finishes.
 * Reached as ActivityManagerUtils.instance or ActivityManagerUtils.getInstance().
 */
public class ActivityManagerUtils {
    public static final ActivityManagerUtils instance = new ActivityManagerUtils();

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerUtils() {
    }

    public static ActivityManagerUtils getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The screen added last; null when none is open.
     */
    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Takes the screen off the stack and finishes it if it is not finishing already.
     */
    public void killActivity(Activity activity) {
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open screen of the class.
     */
    public void killActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                killActivity(activity);
            }
        }
    }

    /**
     * Finishes every open screen except those of the class.
     */
    public void killOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                killActivity(activity);
            }
        }
    }

    /**
     * Leaves the app: every open screen is finished.
     */
    public void AppExit(Context context) {
        List<Activity> all = new ArrayList<>(activityStack);
        for (int i = all.size() - 1; i >= 0; i--) {
            killActivity(all.get(i));
        }
    }
}
