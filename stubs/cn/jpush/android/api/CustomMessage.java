/*
 * Stand-in for CustomMessage of the JPush SDK (cn.jiguang.sdk:jpush), which no registry serves:
 * a custom (silent) message as the receiver gets it.
 */
package cn.jpush.android.api;

public class CustomMessage {

    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
