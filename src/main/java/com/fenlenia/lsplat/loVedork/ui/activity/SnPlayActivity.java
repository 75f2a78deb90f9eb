/*
 * Makes a bare FrameLayout with a generated id its whole content and places one preview fragment
 * into it. The intent's vr flag picks SnVrFragment or SNPreViewFragment, and the device from the
 * intent is handed on as the sn_login_play_device_key argument.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.fenlenia.lsplat.loVedork.base.BaseActivity;
import com.fenlenia.lsplat.loVedork.ui.fragment.SNPreViewFragment;
import com.fenlenia.lsplat.loVedork.ui.fragment.SnVrFragment;
import com.fenlenia.lsplat.work.mode.EqupInfo;

/** Hosts the live preview or the VR preview of the device that it is given. */
public class SnPlayActivity extends BaseActivity {

    public static void start(Context context, EqupInfo equpInfo, boolean vr) {
        context.startActivity(new Intent(context, SnPlayActivity.class).putExtra("equp", equpInfo).putExtra("vr", vr));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // Adds the fragment only on a fresh start, so a recreated screen gets no second one from
        // this code.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("sn_login_play_device_key", getIntent().getSerializableExtra("equp"));
            Fragment fragment = getIntent().getBooleanExtra("vr", false) ? new SnVrFragment() : new SNPreViewFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
