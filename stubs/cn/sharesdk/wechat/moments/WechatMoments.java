/*
 * Stand-in for the WechatMoments platform of ShareSDK (com.mob.sdk:ShareSDK), which no registry
 * serves: the platform's name, as OnekeyShare takes it.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
