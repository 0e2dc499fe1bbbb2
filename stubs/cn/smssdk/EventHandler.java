/*
 * Stand-in for EventHandler of SMSSDK (com.mob.sdk:SMSSDK), which no registry serves: the
 * callbacks the app overrides.
 */
package cn.smssdk;

public abstract class EventHandler {

    /** The result of an SMS operation: data is a Throwable when result is SMSSDK.RESULT_ERROR. */
    public void afterEvent(int event, int result, Object data) {
    }

    public void onUnregister() {
    }
}
