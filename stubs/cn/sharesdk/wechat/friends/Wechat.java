/*
 * Stand-in for the Wechat platform of ShareSDK (com.mob.sdk:ShareSDK), which no registry serves:
 * the platform's name, as OnekeyShare takes it.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
