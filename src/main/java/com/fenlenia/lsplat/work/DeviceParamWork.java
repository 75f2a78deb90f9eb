package com.fenlenia.lsplat.work;

import com.fenlenia.lsplat.work.mode.DeviceNativeInfo;
import com.fenlenia.lsplat.work.mode.NvrChannelInfo;
import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.xc.p2pVideo.NativeMediaPlayer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device's stream settings: 1001 / 1002 read / write an IPC's, 4003 / 4004 an NVR channel's. The
 * json names the device (sn, account, password, channel) and, to write, its "params". The answer
 * is posted as Result(cmd) with the device's info, or -1 when the device refuses.
 */
public class DeviceParamWork implements LSCoreInterface.Worker {
    @Override
    public void init() {
    }

    @Override
    public boolean isMyCmd(int cmd) {
        return cmd == 1001 || cmd == 1002 || cmd == 4003 || cmd == 4004;
    }

    @Override
    public Result worked(int cmd, String json, int callType) {
        // Starts as -1, so bad JSON, a missing sn or a null native answer all post failure.
        Result result = Result.getFastResult(-1, cmd);
        try {
            JSONObject request = new JSONObject(json);
            String sn = request.getString("sn");
            JSONObject params = request.optJSONObject("params");
            String answer = NativeMediaPlayer.JniStreamParams(sn, request.optString("account"), request.optString("password"),
                    request.optInt("channel"), params == null ? null : params.toString());
            if (answer != null) {
                JSONObject info = new JSONObject(answer);
                // Commands below 4000 (1001, 1002) are an IPC's and give DeviceNativeInfo; 4003
                // and 4004 give NvrChannelInfo.
                result = Result.getFastResult(0, cmd).setObj(cmd < 4000 ? new DeviceNativeInfo(sn, info) : new NvrChannelInfo(sn, info));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(result);
        // The answer goes only through EventBus; the return is always null.
        return null;
    }
}
