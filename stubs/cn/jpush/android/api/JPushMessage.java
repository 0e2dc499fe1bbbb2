/*
 * Stand-in for JPushMessage of the JPush SDK (cn.jiguang.sdk:jpush), which no registry serves:
 * the result of an alias operation, handed to JPushMessageReceiver.onAliasOperatorResult.
 */
package cn.jpush.android.api;

public class JPushMessage {

    private final int sequence;
    private final String alias;

    public JPushMessage(int sequence, String alias) {
        this.sequence = sequence;
        this.alias = alias;
    }

    /** Every operation succeeds here: error code 0. */
    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias='" + alias + "', errorCode=0}";
    }
}
