/*
 * Stand-in for the SinaWeibo platform of ShareSDK (com.mob.sdk:ShareSDK), which no registry serves:
 * the platform's name, as OnekeyShare takes it.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
