// Stand-in for the ShareSDK sign-in service: the name of this network.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
