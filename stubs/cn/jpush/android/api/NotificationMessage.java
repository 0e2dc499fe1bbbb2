/*
 * Stand-in for NotificationMessage of the JPush SDK (cn.jiguang.sdk:jpush), which no registry
 * serves: a notification as the receiver gets it; the app reads its extras (JSON).
 */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
