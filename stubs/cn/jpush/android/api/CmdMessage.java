/*
 * Stand-in for CmdMessage of the JPush SDK (cn.jiguang.sdk:jpush), which no registry serves:
 * the result of an SDK command, which the app only logs.
 */
package cn.jpush.android.api;

public class CmdMessage {

    @Override
    public String toString() {
        return "CmdMessage{}";
    }
}
