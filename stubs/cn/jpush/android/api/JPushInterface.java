/*
 * Stand-in for JPushInterface of the JPush SDK (cn.jiguang.sdk:jpush), which no registry serves.
 * There is no push server: the alias is kept on this device, and each alias operation answers
 * the app's JPushMessageReceiver through a broadcast (action ACTION_RECEIVE_MESSAGE to this
 * package), as the SDK answers it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";

    private static Context appContext;
    private static String alias;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The stand-in writes no log of its own. */
    public static void setDebugMode(boolean debug) {
    }

    /** No server sends notifications here, so there is nothing to build them for. */
    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        answerAlias(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        answerAlias(context, sequence);
    }

    private static void answerAlias(Context context, int sequence) {
        Context target = context != null ? context : appContext;
        if (target == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(target.getPackageName())
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ALIAS, alias);
        target.sendBroadcast(intent);
    }
}
