/*
 * Stand-in for SMSSDK (com.mob.sdk:SMSSDK), which no registry serves: only what the app calls.
 * The app sends its codes through its own server, so no SMS operation starts here and no
 * registered EventHandler is ever called.
 */
package cn.smssdk;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    public static void registerEventHandler(EventHandler handler) {
    }

    public static void unregisterEventHandler(EventHandler handler) {
    }
}
