// Stand-in for the ShareSDK sign-in service: the name of this network.
package cn.sharesdk.google;

public class GooglePlus {
    public static final String NAME = "GooglePlus";
}
