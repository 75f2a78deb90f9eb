/*
 * Tests the alarm screens and HttpRequest against a local CloudServer filled per test. It covers
 * the alarm device list and its pull-to-refresh, the failure path with no server, and the detail
 * screen opened by event id or by a passed EventMsg. It also covers how request bodies are built
 * and how replies are read.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.CloudServer;

import com.fenlenia.lsplat.TestSupport;
import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.mode.EventMsg;
import com.fenlenia.lsplat.work.net.HttpRequest;
import com.longse.lsapc.lsacore.mode.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    /** A picture that the cloud stand-in serves: twice as wide as high, unlike the placeholder. */
    private static final String PICTURE = RuntimeEnvironment.getApplication().getString(R.string.cloud_url) + "pic/1.jpg";
    /**
     * Null when a test starts no server; a restart reassigns it, so the newest server is the one
     * stopped.
     */
    private CloudServer cloud;

    @After
    public void stopCloud() {
        if (cloud != null) cloud.stop();
    }

    /**
     * Builds an event with the keys EventMsg reads, a fixed 08:30 creation time and the served
     * picture.
     */
    private static JSONObject event(String amId, String deviceId, String name, String type) throws Exception {
        return new JSONObject().put("am_id", amId).put("device_id", deviceId).put("device_name", name).put("type", type)
                .put("create_time", "2026-12-01 08:30:00").put("pic", PICTURE);
    }

    /**
     * Binds a fresh holder, so any position can be read without scrolling; the row must be a
     * single TextView.
     */
    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    /**
     * A 290-pixel downward drag at x=100: down at y=10, moves to 60 and then 300, then up, spread
     * over 150 ms.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void alarmDevicesListAndRefresh() throws Exception {
        cloud = TestSupport.startCloud(null);
        cloud.addEvent(event("1", "IPC0001", "Front door", "2"));
        EventDeviceActivity activity = Robolectric.buildActivity(EventDeviceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.event_device_recycle);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Front door", row(list, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This event has an empty device name, so its row is expected to show NVR0001.
        cloud.addEvent(event("2", "NVR0001", "", "10"));
        pullDown(activity.findViewById(R.id.refreshLayout));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("NVR0001", row(list, 1));

        cloud.stop();
        // startCloud(null) gives a server with no events, so the next refresh must empty the list
        // and show no_msg_text.
        cloud = TestSupport.startCloud(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullDown(activity.findViewById(R.id.refreshLayout));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_msg_text).getVisibility());
    }

    @Test
    public void alarmDevicesErrorEndsTheLoad() throws Exception {
        // With no server the load gets no answer. The toast must be request_failed with NO_ANSWER
        // (-1), and the dialog taken right after setup must be closed.
        EventDeviceActivity activity = Robolectric.buildActivity(EventDeviceActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.request_failed, HttpRequest.NO_ANSWER), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void alarmEventByIdShowsItsDetails() throws Exception {
        // In this zone the stored 08:30 is expected to show as 16:30, eight hours later.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        cloud = TestSupport.startCloud(null);
        cloud.addEvent(event("7", "IPC0001", "Front door", "10"));
        cloud.addEvent(event("8", "NVR0001", "Warehouse", "25"));
        // These are the extras of a push-opened screen: am_id picks the event to fetch, and
        // bt_from_mob_push must reach LoadingActivity on back.
        Intent intent = new Intent("com.fenlenia.lsplat.loVedork.ui.activity.EventDetailActivity").putExtra("am_id", "7")
                .putExtra("am_id_link_res", "mob_push").putExtra("bt_from_mob_push", "bt_from_mp");
        ActivityController<EventDetailActivity> controller = Robolectric.buildActivity(EventDetailActivity.class, intent).setup();
        EventDetailActivity activity = controller.get();
        String[] types = activity.getResources().getStringArray(R.array.alarm_array);
        TextView type = activity.findViewById(R.id.alarm_type_tx);
        // Pairs expected across these tests: type 10 gives alarm_array[9], 24 and 25 give
        // alarm_array[23], 2 gives infrared_alarm and 99 gives alarm_str.
        TestSupport.waitFor(() -> type.getText().length() > 0);
        assertEquals(types[9], type.getText().toString());
        assertEquals("Front door", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
        assertEquals("IPC0001", ((TextView) activity.findViewById(R.id.device_serial)).getText().toString());
        assertEquals("2026-12-01 16:30:00", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        ImageView picture = activity.findViewById(R.id.event_img);
        TestSupport.waitFor(() -> picture.getDrawable().getIntrinsicWidth() == 2 * picture.getDrawable().getIntrinsicHeight());

        activity.findViewById(R.id.event_img).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(PICTURE, browse.getStringArrayListExtra("images").get(0));

        // newIntent reuses the same activity, which must fetch event 8 and relabel the type.
        controller.newIntent(new Intent(intent).putExtra("am_id", "8"));
        TestSupport.waitFor(() -> types[23].equals(type.getText().toString()));

        // Back must start LoadingActivity carrying the bt_from_mob_push value.
        activity.onBackPressed();
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("bt_from_mp", loading.getStringExtra("bt_from_mob_push"));

        // For an unknown id, the server's message "no event 404" is expected as the toast.
        controller.newIntent(new Intent(intent).putExtra("am_id", "404"));
        TestSupport.waitFor(() -> "no event 404".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alarmEventFromItsMessageMapsTheTypeLabel() throws Exception {
        String[][] cases = {{"24", null}, {"99", "alarm_str"}, {"2", "infrared_alarm"}};
        for (String[] c : cases) {
            EventMsg msg = new EventMsg(event("5", "IPC0001", "", c[0]));
            // The EventMsg rides whole in the intent and no server runs, so the label is checked
            // without waiting.
            Intent intent = new Intent().putExtra("event_msg", msg);
            EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
            String expected = c[1] == null ? activity.getResources().getStringArray(R.array.alarm_array)[23]
                    : activity.getString(activity.getResources().getIdentifier(c[1], "string", activity.getPackageName()));
            assertEquals(expected, ((TextView) activity.findViewById(R.id.alarm_type_tx)).getText().toString());
            // device_name is empty, so the device id is expected in the name field.
            assertEquals("IPC0001", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void httpRequestReplyRules() throws Exception {
        HttpRequest request = new HttpRequest();
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", "");
        fields.put("token", "kept");
        // No server yet: both tries fail, so the code is NO_ANSWER.
        assertEquals(HttpRequest.NO_ANSWER, request.commonRequest(fields, "{}", HttpAPI.actionThirdLogin, 9, 2, true).getExecResult());

        cloud = TestSupport.startCloud(null);
        // Only the map's keys are sent: type takes "line" from the json, token keeps "kept", and
        // other is dropped.
        Result ok = request.commonRequest(fields, "{\"type\":\"line\",\"other\":1}", HttpAPI.actionThirdLogin, 9, 2, true);
        assertEquals(0, ok.getExecResult());
        assertEquals(9, ok.getCmd());
        // On code 0 the Result's object is the whole reply, so data is read from it.
        assertTrue(((JSONObject) ok.getObj()).getJSONObject("data").getString("user_id").startsWith("line_"));

        // The json's empty token replaces "kept" and type falls back to the map's empty string.
        // The refusal message becomes the Result's object.
        Result refused = request.commonRequest(fields, "{\"token\":\"\"}", HttpAPI.actionThirdLogin, 9, 2, true);
        assertEquals(30002, refused.getExecResult());
        assertEquals("no token from ", refused.getObj());
        // Unparsable json fails before any request is sent and gives code 10004.
        assertEquals(10004, request.commonRequest(fields, "not json", HttpAPI.actionThirdLogin, 9, 2, true).getExecResult());
    }
}
