// Stand-in for the ShareSDK sign-in service: what an authorization left behind.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Unlike ShareSDK's PlatformDb, it has no getUserId, getUserName or getUserIcon.
 */
public class PlatformDb {
    final HashMap<String, Object> values = new HashMap<>();

    void put(String key, String value) {
        values.put(key, value);
    }

    void clear() {
        values.clear();
    }

    public String get(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    public String getToken() {
        return get("token");
    }

    public String getTokenSecret() {
        return get("secret");
    }

    public String exportData() {
        return new JSONObject(values).toString();
    }
}
