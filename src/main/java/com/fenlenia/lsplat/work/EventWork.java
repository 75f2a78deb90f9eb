/*
 * Serves two commands by calling the cloud through HttpRequest.commonRequest and posting the
 * outcome over EventBus; worked always returns null. For 3001, the answer's data array becomes
 * AlarmDeviceInfo entries posted in an AlarmDeviceList with the exec result. On failure that list
 * is empty. Every other command reaching worked is handled as 4005 and posts a JpushSingleEventMsg
 * carrying either the event or the error text.
 */
package com.fenlenia.lsplat.work;

import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.mode.AlarmDeviceInfo;
import com.fenlenia.lsplat.work.mode.EventMsg;
import com.fenlenia.lsplat.work.mode.event.AlarmDeviceList;
import com.fenlenia.lsplat.work.mode.event.JpushSingleEventMsg;
import com.fenlenia.lsplat.work.net.HttpRequest;
import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Alarm events from the cloud: 3001 the devices that have events, 4005 one event by am_id. */
public class EventWork implements LSCoreInterface.Worker {
    private final HttpRequest httpRequest = new HttpRequest();

    @Override
    public void init() {
    }

    @Override
    public boolean isMyCmd(int cmd) {
        return cmd == 3001 || cmd == 4005;
    }

    @Override
    public Result worked(int cmd, String json, int callType) {
        if (cmd == 3001) {
            Result result = httpRequest.commonRequest(Collections.emptyMap(), json, HttpAPI.actionAlarmDeviceList, cmd, 2, true);
            List<AlarmDeviceInfo> devices = new ArrayList<>();
            if (result.getExecResult() == 0) {
                JSONArray data = ((JSONObject) result.getObj()).optJSONArray("data");
                // A missing data array fails the null check in the loop condition, which leaves
                // the list empty.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject device = data.optJSONObject(i);
                    devices.add(new AlarmDeviceInfo(device.optString("device_id"), device.optString("device_name")));
                }
            }
            EventBus.getDefault().post(new AlarmDeviceList(cmd, result.getExecResult(), devices));
        } else {
            Result result = httpRequest.commonRequest(Collections.singletonMap("am_id", ""), json, HttpAPI.actionAlarmEvent, cmd, 2, true);
            if (result.getExecResult() == 0) {
                JSONObject data = ((JSONObject) result.getObj()).optJSONObject("data");
                EventBus.getDefault().post(new JpushSingleEventMsg(cmd, 0, new EventMsg(data), null));
            } else {
                // On failure the result's object is read as the error message string.
                EventBus.getDefault().post(new JpushSingleEventMsg(cmd, result.getExecResult(), null, (String) result.getObj()));
            }
        }
        return null;
    }
}
