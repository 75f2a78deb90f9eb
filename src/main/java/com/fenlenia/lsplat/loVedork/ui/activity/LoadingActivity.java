/*
 * Wires the launcher's buttons: the title's left button closes it, two open the media and
 * alarm-device screens, and two run snLogin, differing only in the vr flag. snLogin trims the
 * typed serial, asks the native player for the device's description, parses it as JSON, collects
 * account and password from a popup, and passes an EqupInfo and the flag to SnPlayActivity.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.base.Action;
import com.fenlenia.lsplat.loVedork.base.BaseActivity;
import com.fenlenia.lsplat.loVedork.ui.view.TitleView;
import com.fenlenia.lsplat.loVedork.utils.ToastUtils;
import com.fenlenia.lsplat.loVedork.widget.pop.AccountPopup;
import com.fenlenia.lsplat.work.mode.EqupInfo;
import com.xc.p2pVideo.NativeMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/** The launcher: local recordings, alarm devices, and the live or VR preview of a serial number. */
public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        TitleView title = findViewById(R.id.loading_title);
        title.setTitle(getString(R.string.app_name));
        title.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightTextVisibility(View.GONE);
        findViewById(R.id.to_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action.startImageActivity(LoadingActivity.this);
            }
        });
        findViewById(R.id.to_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoadingActivity.this, EventDeviceActivity.class));
            }
        });
        findViewById(R.id.sn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snLogin(false);
            }
        });
        findViewById(R.id.sn_vr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snLogin(true);
            }
        });
    }

    /** Looks the serial up, asks for the device's account and password, then opens the preview. */
    private void snLogin(final boolean vr) {
        final String sn = ((EditText) findViewById(R.id.sn_input)).getText().toString().trim();
        // A null answer is treated as an unknown serial and only shows a toast.
        String device = NativeMediaPlayer.JniGetDevice(sn);
        if (device == null) {
            ToastUtils.ToastMessage(this, getString(R.string.device_unknown));
            return;
        }
        final JSONObject info;
        try {
            info = new JSONObject(device);
        } catch (JSONException e) {
            // Text that isn't JSON ends the attempt with no message.
            return;
        }
        // sn and info are captured now; account and password are read from the popup only when its
        // confirm button is pressed.
        final AccountPopup popup = (AccountPopup) new AccountPopup(this).createPopup();
        popup.setTitleText(sn).sureTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // optString gives an empty string and optInt zero for absent keys, so the fourth
                // argument is true only for a type of exactly IPC; e.g.
                // {"type":"NVR","channels":8} gives false and 8.
                EqupInfo equpInfo = new EqupInfo(sn, popup.getAccount(), popup.getPassword(),
                        "IPC".equals(info.optString("type")), info.optInt("channels"));
                // vr decides in SnPlayActivity whether the VR or the normal preview fragment is
                // hosted.
                SnPlayActivity.start(LoadingActivity.this, equpInfo, vr);
            }
        });
        popup.showAtLocation(findViewById(R.id.sn_input), Gravity.CENTER, 0, 0);
    }
}
