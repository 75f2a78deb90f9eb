// Stand-in for the ShareSDK sign-in service: the name of this network.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
