/*
 * Stand-in for BasicPushNotificationBuilder of the JPush SDK (cn.jiguang.sdk:jpush), which no
 * registry serves: the notification settings the app gives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
