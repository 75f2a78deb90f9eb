package com.fenlenia.lsplat.work.mode;

import org.json.JSONObject;

/** The stream settings of one NVR channel. */
public class NvrChannelInfo extends DeviceNativeInfo {
    /**
     * deviceId becomes the serial number that getDevice_id returns.
     */
    public NvrChannelInfo(String deviceId, JSONObject params) {
        super(deviceId, params);
    }

    public String getDevice_id() {
        return getSerialNum();
    }
}
