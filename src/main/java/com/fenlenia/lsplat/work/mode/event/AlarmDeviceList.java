/*
 * Carries one reply: the command it answers, the result code and the device list, all fixed in the
 * constructor. The list is kept as passed, so later changes made by its owner show through the
 * getter.
 */
package com.fenlenia.lsplat.work.mode.event;

import com.fenlenia.lsplat.work.mode.AlarmDeviceInfo;

import java.util.List;

/** The cloud's answer to the alarm device list (3001). */
public class AlarmDeviceList {
    private final int cmd;
    private final int resultCode;
    private final List<AlarmDeviceInfo> alarmDeviceLists;

    public AlarmDeviceList(int cmd, int resultCode, List<AlarmDeviceInfo> alarmDeviceLists) {
        this.cmd = cmd;
        this.resultCode = resultCode;
        this.alarmDeviceLists = alarmDeviceLists;
    }

    public int getCmd() {
        return cmd;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<AlarmDeviceInfo> getAlarmDeviceLists() {
        return alarmDeviceLists;
    }
}
