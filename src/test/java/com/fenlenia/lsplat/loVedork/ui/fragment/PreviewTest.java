/*
 * Tests SnPlayActivity with an EqupInfo passed as the equp extra. It covers NVR channels and
 * layout, the quality choice, and a custom sub-stream bitrate saved through NativeMediaPlayer and
 * read back. It also covers snapshot and talk, closing and re-adding players, a wrong password, no
 * device, and VR mode. Results posted on EventBus after the player was emptied must pass without
 * error.
 */
package com.fenlenia.lsplat.loVedork.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlenia.lsplat.TestSupport;
import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.bean.DeviceListEvent;
import com.fenlenia.lsplat.loVedork.ui.activity.SingDeviceManagerActivity;
import com.fenlenia.lsplat.loVedork.ui.activity.SnPlayActivity;
import com.longse.lsapc.lsacore.mode.Result;
import org.greenrobot.eventbus.EventBus;
import com.fenlenia.lsplat.work.file.FileManager;
import com.fenlenia.lsplat.work.mode.DeviceNativeInfo;
import com.fenlenia.lsplat.work.mode.EqupInfo;
import com.fenlenia.lsplat.work.mode.NvrChannelInfo;
import com.player.view.ScrollPagePlayerView;
import com.xc.p2pVideo.NativeMediaPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * waitFor with an always-true condition only idles the main looper once, so work posted during
     * startup runs before the checks.
     */
    private static Activity play(EqupInfo device, boolean vr) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnPlayActivity.class).putExtra("equp", device).putExtra("vr", vr);
        Activity activity = Robolectric.buildActivity(SnPlayActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    /**
     * The application shadow keeps the last popup shown, so this returns whichever popup opened
     * most recently.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void nvrPreviewQualityCustomizeAndSnapshot() throws Exception {
        // Four channels give four players named CH01 to CH04, matching getChannelOrderName's
        // CH%02d form.
        Activity activity = play(new EqupInfo("NVR0001", "admin", "123456", false, 4), false);
        ScrollPagePlayerView player = activity.findViewById(R.id.play_view);
        List<String> channels = new ArrayList<>();
        for (EqupInfo channel : player.getPlayerDevices()) channels.add(channel.getChannelName());
        assertEquals(List.of("CH01", "CH02", "CH03", "CH04"), channels);
        activity.findViewById(R.id.four_screen).performClick();
        // The test expects exactly this text color on the selected four-screen button.
        assertEquals(0xffe60012, ((TextView) activity.findViewById(R.id.four_screen)).getCurrentTextColor());

        TextView quality = activity.findViewById(R.id.flunt);
        quality.performClick();
        // Picking flu_txt must relabel the button bd_text and keep all four players.
        latestPopup().getContentView().findViewById(R.id.flu_txt).performClick();
        assertEquals(activity.getString(R.string.bd_text), quality.getText().toString());
        assertEquals(4, player.getPlayerDevices().size());
        // On NVR channel 1, the first stream's bitrate starts at 4096.
        customizeBitrate(activity, "NVR0001", 1, "4096");

        // A snapshot must add one file to media directory 3 and toast action_success.
        activity.findViewById(R.id.screen_prew).performClick();
        assertEquals(1, FileManager.getMediaVideoDir(3).listFiles().length);
        assertEquals(activity.getString(R.string.action_success), ShadowToast.getTextOfLatestToast());

        // The fragment is the activity's first one; talkPopup and isTalkClick are read from it
        // directly.
        SNPreViewFragment fragment = (SNPreViewFragment) ((SnPlayActivity) activity).getSupportFragmentManager().getFragments().get(0);
        activity.findViewById(R.id.talk_prew).performClick();
        assertTrue(fragment.talkPopup.isShowing() && fragment.isTalkClick);
        // isTalkClick is expected to clear by itself, without another tap.
        TestSupport.waitFor(() -> !fragment.isTalkClick);

        // Parameter replies that arrive after the player was emptied are dropped.
        EventBus.getDefault().post(new DeviceListEvent(91, 1, new ArrayList<>()));
        EventBus.getDefault().post(Result.getFastResult(0, 4003).setObj(new NvrChannelInfo("NVR0001", new JSONObject())));
        EventBus.getDefault().post(Result.getFastResult(0, 1001).setObj(new DeviceNativeInfo("NVR0001", new JSONObject())));
        // One idle runs any main-thread handling of the three posts; the test passes if no
        // subscriber throws on them.
        TestSupport.waitFor(() -> true);
    }

    /** Customize on the sub stream: the three rows, a bitrate written, the popup refreshed and the device keeping it. */
    private static void customizeBitrate(Activity activity, String sn, int channel, String before) throws Exception {
        activity.findViewById(R.id.flunt).performClick();
        latestPopup().getContentView().findViewById(R.id.customize_txt).performClick();
        // Customize opens a second popup; waiting until the newest popup holds stream_rows makes
        // params refer to that one.
        TestSupport.waitFor(() -> latestPopup().getContentView().findViewById(R.id.stream_rows) != null);
        PopupWindow params = latestPopup();
        LinearLayout rows = params.getContentView().findViewById(R.id.stream_rows);
        // There is one row per stream; in each row child 2 is the bitrate field, and row 0 is the
        // stream edited.
        assertEquals(3, rows.getChildCount());
        EditText bitrate = (EditText) ((LinearLayout) rows.getChildAt(0)).getChildAt(2);
        assertEquals(before, bitrate.getText().toString());
        bitrate.setText("3000");
        params.getContentView().findViewById(R.id.params_sure).performClick();
        // A different EditText object in row 0 shows the rows were rebuilt after saving, not
        // merely left as typed.
        TestSupport.waitFor(() -> ((LinearLayout) rows.getChildAt(0)).getChildAt(2) != bitrate);
        assertEquals("3000", ((EditText) ((LinearLayout) rows.getChildAt(0)).getChildAt(2)).getText().toString());
        // Reads the device's parameters back with the same login and channel; stream 0's bitrate
        // must now be 3000.
        String kept = NativeMediaPlayer.JniStreamParams(sn, "admin", "123456", channel, null);
        assertEquals(3000, new JSONObject(kept).getJSONArray("streams").getJSONObject(0).getInt("bitrate"));
    }

    @Test
    public void ipcCustomStreamParameters() throws Exception {
        Activity activity = play(new EqupInfo("IPC0001", "admin", "123456", true, 1), false);
        activity.findViewById(R.id.flunt).performClick();
        latestPopup().getContentView().findViewById(R.id.flu_txt).performClick();
        // An IPC plays on channel 128, the whole device, and its bitrate starts at 2048.
        customizeBitrate(activity, "IPC0001", 128, "2048");
    }

    /**
     * A press and release at (5,5) with no move, which is a tap on the player.
     */
    private static void tap(ScrollPagePlayerView player) {
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void closeThenAddPlaysAgain() throws Exception {
        Activity nvr = play(new EqupInfo("NVR0001", "admin", "123456", false, 4), false);
        ScrollPagePlayerView player = nvr.findViewById(R.id.play_view);
        nvr.findViewById(R.id.close_all_prew).performClick();
        assertTrue(player.getPlayerDevices().isEmpty());
        tap(player);
        // Tapping an emptied NVR player starts the channel chooser, SingDeviceManagerActivity,
        // which is built here from that intent.
        Intent choose = shadowOf(nvr).getNextStartedActivity();
        Activity manager = Robolectric.buildActivity(SingDeviceManagerActivity.class, choose).setup().get();
        ListView list = manager.findViewById(R.id.channel_list);
        // Checking rows 1 and 3 picks the second and fourth channels, so the second player added
        // is CH04.
        list.setItemChecked(1, true);
        list.setItemChecked(3, true);
        manager.findViewById(R.id.title_right_text).performClick();
        TestSupport.waitFor(() -> player.getPlayerDevices().size() == 2);
        assertEquals("CH04", player.getPlayerDevices().get(1).getChannelName());

        Activity ipc = play(new EqupInfo("IPC0001", "admin", "123456", true, 1), false);
        ScrollPagePlayerView ipcPlayer = ipc.findViewById(R.id.play_view);
        ipc.findViewById(R.id.close_prew).performClick();
        assertTrue(ipcPlayer.getPlayerDevices().isEmpty());
        // For an IPC, a tap on the emptied player brings its one device back at once, with no
        // chooser built.
        tap(ipcPlayer);
        assertEquals(1, ipcPlayer.getPlayerDevices().size());
        ipc.findViewById(R.id.close_all_prew).performClick();
        // After close-all, a posted 2036 success is expected to toast action_success while the
        // player still holds its device.
        EventBus.getDefault().post(Result.getFastResult(0, 2036));
        assertEquals(1, ipcPlayer.getPlayerDevices().size());
        assertEquals(ipc.getString(R.string.action_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordClosesThePreview() throws Exception {
        // A wrong password must toast device_account_password_error and finish the screen.
        Activity activity = play(new EqupInfo("IPC0001", "admin", "wrong", true, 1), false);
        assertEquals(activity.getString(R.string.device_account_password_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noDeviceNoView() {
        for (boolean vr : new boolean[]{false, true}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnPlayActivity.class).putExtra("vr", vr);
            ActivityController<SnPlayActivity> controller = Robolectric.buildActivity(SnPlayActivity.class, intent).setup();
            // Without an equp extra the fragment has no view in either mode; each controller is
            // destroyed before the next pass.
            assertNull(controller.get().getSupportFragmentManager().getFragments().get(0).getView());
            controller.destroy();
        }
    }

    @Test
    public void vrPreviewPlaysTheDevice() throws Exception {
        Activity activity = play(new EqupInfo("IPC0001", "admin", "123456", true, 1), true);
        ScrollPagePlayerView player = activity.findViewById(R.id.play_view);
        // In VR mode the given device is the first player.
        assertEquals("IPC0001", player.getPlayerDevices().get(0).getEqupId());
    }
}
