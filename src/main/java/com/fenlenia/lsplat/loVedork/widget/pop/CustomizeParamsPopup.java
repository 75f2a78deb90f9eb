/*
 * Builds one row per stream, with a label, a frame rate field and a bitrate field, plus an enable
 * check box, and sends the edited values as a device request. createPopup in the base class calls
 * initAttributes and then initViews, which binds the buttons and builds the first rows. notifyData
 * rebuilds the rows from newer data. The edits list runs parallel to streams, entry i holding
 * stream i's fps and bitrate fields, and write reads them by that same index.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.work.mode.EqupInfo;
import com.longse.lsapc.lsacore.BitdogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's three streams (resolution, frame rate, bitrate) and whether its custom parameters are
 * on; sure writes a change to the device through 1002 (IPC) or 4004 (NVR channel).
 */
public class CustomizeParamsPopup extends BaseCustomPopup {
    private final Fragment fragment;
    private final EqupInfo equpInfo;
    /**
     * superHigh picks the label set: with it the rows are labeled from fhd down to bd, without it
     * from hd down to fluency.
     */
    private final boolean superHigh;
    private List<JSONObject> streams;
    private boolean enable;
    private LinearLayout rows;
    private CheckBox enableBox;
    private final List<EditText[]> edits = new ArrayList<>();

    public CustomizeParamsPopup(Fragment fragment, EqupInfo equpInfo, List<JSONObject> streams, boolean enable, boolean superHigh) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.equpInfo = equpInfo;
        this.streams = streams;
        this.enable = enable;
        this.superHigh = superHigh;
    }

    @Override
    protected void initAttributes() {
        // setFocusAndOutsideEnable(true) lets a touch outside dismiss this popup. The dim is black
        // at half alpha.
        setContentView(R.layout.pop_customize_params, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_expand_anim_up)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {
        rows = getView(R.id.stream_rows);
        enableBox = getView(R.id.customize_enable);
        getView(R.id.params_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write();
            }
        });
        getView(R.id.params_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // initViews runs inside createPopup, so the first rows come from the streams given to the
        // constructor.
        show();
    }

    /**
     * Replaces the data and rebuilds every row, discarding anything typed so far.
     */
    public void notifyData(List<JSONObject> streams, boolean enable) {
        this.streams = streams;
        this.enable = enable;
        show();
    }

    private void show() {
        // There are three labels and row i uses labels[i], so streams may hold at most three
        // entries.
        int[] labels = superHigh ? new int[]{R.string.fhd, R.string.hd_text, R.string.bd_text}
                : new int[]{R.string.hd_text, R.string.bd_text, R.string.fluency_tv};
        // Rows and fields are cleared together so that edits stays index-aligned with streams.
        rows.removeAllViews();
        edits.clear();
        enableBox.setChecked(enable);
        for (int i = 0; i < streams.size(); i++) {
            LinearLayout row = new LinearLayout(fragment.getContext());
            TextView name = new TextView(fragment.getContext());
            // optString and optInt fall back to an empty string and 0 for missing keys, so a
            // stream without fps shows 0.
            name.setText(fragment.getString(labels[i]) + " " + streams.get(i).optString("resolution"));
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            EditText[] fields = {field(streams.get(i).optInt("fps")), field(streams.get(i).optInt("bitrate"))};
            row.addView(fields[0], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(fields[1], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            edits.add(fields);
            rows.addView(row);
        }
    }

    private EditText field(int value) {
        EditText edit = new EditText(fragment.getContext());
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setText(String.valueOf(value));
        return edit;
    }

    private void write() {
        try {
            JSONArray written = new JSONArray();
            for (int i = 0; i < streams.size(); i++) {
                // Each stream is copied through toString, so keys other than fps and bitrate, such
                // as resolution, are sent back unchanged while the held objects stay unedited.
                written.put(new JSONObject(streams.get(i).toString())
                        .put("fps", Integer.parseInt(edits.get(i)[0].getText().toString()))
                        .put("bitrate", Integer.parseInt(edits.get(i)[1].getText().toString())));
            }
            JSONObject params = new JSONObject().put("streams", written).put("enable", enableBox.isChecked());
            String request = equpInfo.toRequest().put("params", params).toString();
            // The popup stays open after sending; only cancel or an outside touch closes it.
            BitdogInterface.getInstance().exec(equpInfo.isIPC() ? 1002 : 4004, request, 1);
        } catch (JSONException | NumberFormatException e) {
            // An empty or non-numeric field makes parseInt throw. The error then shows on the
            // check box, and nothing is sent because exec comes after the loop.
            enableBox.setError(fragment.getString(R.string.params_invalid));
        }
    }
}
