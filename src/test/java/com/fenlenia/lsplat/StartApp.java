/*
 * Runs the real app under Robolectric from a command line and reports what ends up on screen. A
 * local CloudServer comes up first, then LoadingActivity goes through its full lifecycle. System
 * properties decide whether a button is tapped; if one is, the SN field and any login popup are
 * filled, and any activity the tap started is built from its intent and becomes the reported
 * screen.
 */
package com.fenlenia.lsplat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import cloud.CloudServer;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.ui.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (the README's start command): the real application and LoadingActivity, with
 * the cloud stand-in serving stubs/cloud/events.json. -Dtap=BUTTON taps one of LoadingActivity's
 * buttons (to_download, to_events, sn_preview, sn_vr; -Dsn, -Daccount, -Dpassword for the SN
 * entry) and shows the screen it opens. It prints the screen's texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before the activity so that requests made during its setup find the server; the
        // finally block stops it even when a step throws.
        CloudServer cloud = TestSupport.startCloud(new File("stubs/cloud/events.json"));
        try {
            Activity shown = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            String tap = System.getProperty("tap", "");
            if (!tap.isEmpty()) {
                ((EditText) shown.findViewById(R.id.sn_input)).setText(System.getProperty("sn", "IPC0001"));
                // The tap property is a view id name resolved at run time, so any button of the
                // layout can be named.
                shown.findViewById(shown.getResources().getIdentifier(tap, "id", shown.getPackageName())).performClick();
                // Only the newest popup is looked at, and only if it is showing, so taps that open
                // no popup skip the login step.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (popup != null && popup.isShowing()) {
                    ((EditText) popup.getContentView().findViewById(R.id.account)).setText(System.getProperty("account", "admin"));
                    ((EditText) popup.getContentView().findViewById(R.id.password)).setText(System.getProperty("password", "123456"));
                    popup.getContentView().findViewById(R.id.sure).performClick();
                }
                Intent next = shadowOf(shown).getNextStartedActivity();
                if (next != null) shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                Thread.sleep(1500);
                // The sleep gives background requests time to finish. waitFor with an always-true
                // condition then just idles the main looper once, so the results they posted there
                // run.
                TestSupport.waitFor(() -> true);
            }
            List<String> texts = new ArrayList<>();
            TestSupport.texts(shown.getWindow().getDecorView(), texts);
            System.out.println("Screen " + shown.getClass().getSimpleName() + (shown.isFinishing() ? " (closing)" : "")
                    + ": " + texts + "; last toast: " + ShadowToast.getTextOfLatestToast());
            TestSupport.savePng(shown.getWindow().getDecorView(), new File("target/screen.png"));
        } finally {
            cloud.stop();
        }
    }
}
