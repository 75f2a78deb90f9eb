// Stand-in for the maker's native device link (com.xc.p2pVideo), which is not served: a plain
// device that knows the devices of devices.json beside it, answers sessions and stream settings,
// refuses a wrong account or password, and keeps the stream settings written to it.
package com.xc.p2pVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class NativeMediaPlayer {
    private static Map<String, JSONObject> devices;
    /** Each channel's written settings, keyed "sn/channel". */
    private static final Map<String, JSONObject> params = new HashMap<>();
    /** Open sessions: session id to "sn/channel". */
    private static final Map<Integer, String> sessions = new HashMap<>();
    private static int nextSession = 1;

    private static synchronized JSONObject device(String sn) {
        if (devices == null) {
            devices = new HashMap<>();
            try (InputStream in = NativeMediaPlayer.class.getResourceAsStream("devices.json")) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                JSONArray list = new JSONArray(text.toString("UTF-8"));
                for (int i = 0; i < list.length(); i++) {
                    devices.put(list.getJSONObject(i).getString("sn"), list.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("devices.json", e);
            }
        }
        return devices.get(sn);
    }

    private static boolean refuses(JSONObject device, String account, String password) {
        return device == null || !device.optString("account").equals(account) || !device.optString("password").equals(password);
    }

    /** The device's type and channel count ({"type", "channels"}), or null for an unknown serial. */
    public static String JniGetDevice(String sn) {
        JSONObject device = device(sn);
        if (device == null) return null;
        return "{\"type\":\"" + device.optString("type") + "\",\"channels\":" + device.optInt("channels") + "}";
    }

    /** Opens a session on a channel's stream (0 main, 1 middle, 2 sub): its id, or -1 when refused. */
    public static synchronized int JniCreateDevSession(String sn, String account, String password, int channel, int stream) {
        if (refuses(device(sn), account, password)) return -1;
        sessions.put(nextSession, sn + "/" + channel + "/" + stream);
        return nextSession++;
    }

    public static synchronized void JniCloseSession(int session) {
        sessions.remove(session);
    }

    /** Closes every session of the device. */
    public static synchronized void JniDeleteDevSession(String sn) {
        sessions.values().removeIf(s -> s.startsWith(sn + "/"));
    }

    public static void JniDeleteDevLocalSession(String sn) {
        JniDeleteDevSession(sn);
    }

    /**
     * Reads a channel's stream settings, or with newParams writes them first; null when the device
     * refuses. The answer: {"streams": [{"resolution", "fps", "bitrate"} x3], "enable", "sample_rate"}.
     */
    public static synchronized String JniStreamParams(String sn, String account, String password, int channel, String newParams) {
        JSONObject device = device(sn);
        if (refuses(device, account, password)) return null;
        try {
            String key = sn + "/" + channel;
            if (newParams != null) {
                params.put(key, new JSONObject(newParams));
            }
            JSONObject current = params.get(key);
            if (current == null) {
                current = new JSONObject().put("streams", device.getJSONArray("streams")).put("enable", false);
            }
            return new JSONObject(current.toString()).put("sample_rate", 8000).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
