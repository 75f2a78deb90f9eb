// Stand-in for the ShareSDK sign-in service (cn.sharesdk), which is not served: it knows the five
// networks the app signs in with and hands out one Platform for each.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    static {
        platforms.put("Wechat", new Platform("Wechat", "com.tencent.mm"));
        platforms.put("Facebook", new Platform("Facebook", "com.facebook.katana"));
        platforms.put("GooglePlus", new Platform("GooglePlus", "com.google.android.gms"));
        platforms.put("Twitter", new Platform("Twitter", "com.twitter.android"));
        platforms.put("Line", new Platform("Line", "jp.naver.line.android"));
    }

    /** Null for a network it does not know. */
    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }
}
