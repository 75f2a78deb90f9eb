/*
 * Turns a device's parameter JSON into fixed values. Every entry of the "streams" array is kept in
 * order as its own JSONObject, next to an enable flag and an input sample rate.
 */
package com.fenlenia.lsplat.work.mode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A device's stream settings as it reports them: three streams (resolution, fps, bitrate). */
public class DeviceNativeInfo {
    private final String serialNum;
    private final List<JSONObject> stream = new ArrayList<>();
    private final boolean enable;
    private final int inputSampleRate;

    public DeviceNativeInfo(String serialNum, JSONObject params) {
        this.serialNum = serialNum;
        JSONArray streams = params.optJSONArray("streams");
        // A missing "streams" key leaves the list empty rather than failing. An entry that is not
        // an object is still added, as null.
        for (int i = 0; streams != null && i < streams.length(); i++) {
            stream.add(streams.optJSONObject(i));
        }
        enable = params.optBoolean("enable");
        inputSampleRate = params.optInt("sample_rate", -1);
    }

    public String getSerialNum() {
        return serialNum;
    }

    public List<JSONObject> getStream() {
        return stream;
    }

    public boolean getEnable() {
        return enable;
    }

    public int getInputSampleRate() {
        return inputSampleRate;
    }
}
