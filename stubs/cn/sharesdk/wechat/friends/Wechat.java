// Stand-in for the ShareSDK sign-in service: the name of this network.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
