// Stand-in for the ShareSDK social-share service (not served): the name of its WechatMoments platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
