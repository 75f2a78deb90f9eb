// Stand-in for the ShareSDK sign-in service: the name of this network.
package cn.sharesdk.line;

public class Line {
    public static final String NAME = "Line";
}
