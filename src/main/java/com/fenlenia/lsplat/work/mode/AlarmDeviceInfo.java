/*
 * An immutable pair of device id and display name, filled by EventWork from the cloud's alarm
 * device list.
 */
package com.fenlenia.lsplat.work.mode;

/** A device that has alarm events. */
public class AlarmDeviceInfo {
    private final String device_id;
    private final String device_name;

    public AlarmDeviceInfo(String device_id, String device_name) {
        this.device_id = device_id;
        this.device_name = device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }
}
