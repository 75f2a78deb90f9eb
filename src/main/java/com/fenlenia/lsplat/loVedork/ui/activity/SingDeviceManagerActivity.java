/*
 * Links a caller and a channel picker through an intent and EventBus. start reduces the playing
 * devices to their mode numbers and sends them with the NVR and a tag; onCreate shows channels 1
 * to getChannelSum as multiple-choice rows, row i-1 for channel i, checking those modes. Done
 * builds one clone of the NVR per checked channel and posts them, with the caller's tag, in one
 * DeviceListEvent.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.base.BaseActivity;
import com.fenlenia.lsplat.loVedork.bean.DeviceListEvent;
import com.fenlenia.lsplat.loVedork.ui.view.TitleView;
import com.fenlenia.lsplat.work.mode.EqupInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** Lists an NVR's channels, the playing ones checked; done posts the chosen ones and closes. */
public class SingDeviceManagerActivity extends BaseActivity {

    public static void start(Fragment fragment, EqupInfo equpInfo, List<EqupInfo> playing, int tag) {
        ArrayList<Integer> modes = new ArrayList<>();
        // Only mode is kept, so a playing device is matched to the row whose channel number equals
        // its mode.
        for (EqupInfo device : playing) modes.add(device.getMode());
        fragment.startActivity(new Intent(fragment.getContext(), SingDeviceManagerActivity.class)
                .putExtra("equp", equpInfo).putIntegerArrayListExtra("playing", modes).putExtra("tag", tag));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_device_manager);
        final EqupInfo nvr = (EqupInfo) getIntent().getSerializableExtra("equp");
        List<Integer> playing = getIntent().getIntegerArrayListExtra("playing");
        final ListView list = findViewById(R.id.channel_list);
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= nvr.getChannelSum(); i++) names.add(nvr.getChannelOrderName(i));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Rows are zero-based and channels one-based; e.g. 8 channels with playing [2, 5] check
        // rows 1 and 4. A mode outside 1 to getChannelSum checks nothing.
        for (int i = 1; i <= nvr.getChannelSum(); i++) list.setItemChecked(i - 1, playing.contains(i));
        TitleView title = findViewById(R.id.device_manager_title);
        title.setTitle(getString(R.string.choose_channels));
        title.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitleRightText(R.string.done);
        title.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EqupInfo> chosen = new ArrayList<>();
                for (int i = 1; i <= nvr.getChannelSum(); i++) {
                    if (!list.isItemChecked(i - 1)) continue;
                    // A clone per channel gives each entry its own mode and channel name, the name
                    // coming from the same getChannelOrderName used for the row.
                    EqupInfo channel = nvr.clone();
                    channel.setMode(i);
                    channel.setChannelName(nvr.getChannelOrderName(i));
                    chosen.add(channel);
                }
                // Posted even when no row is checked, with an empty list; the tag defaults to 0
                // when the intent has none.
                EventBus.getDefault().post(new DeviceListEvent(getIntent().getIntExtra("tag", 0), 1, chosen));
                finish();
            }
        });
    }
}
