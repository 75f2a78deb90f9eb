/*
 * Tests push handling: the push commands sent through BitdogInterface.exec, the broadcast for an
 * opened JPush notification, and an FCM message shown as notification 718. Before each test,
 * JPushAction's static isInit flag is cleared by reflection and init() runs again, so every test
 * starts from a freshly initialised push client. Activity and notification intents are checked by
 * resolving them to EventDetailActivity.
 */
package com.fenlenia.lsplat.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.fenlenia.lsplat.TestSupport;
import com.fenlenia.lsplat.loVedork.ui.activity.EventDetailActivity;
import com.fenlenia.lsplat.third.fcm.MyFCMMessagingService;
import com.fenlenia.lsplat.third.jpush.JPushAction;
import com.google.firebase.messaging.RemoteMessage;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Each test has a new application, but JPushAction's once-per-process flag outlives it. */
    @Before
    public void startPushLikeANewProcess() throws Exception {
        Field isInit = JPushAction.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // The target is null because isInit is static.
        isInit.set(null, false);
        new JPushAction().init();
    }

    /**
     * Waits for and reads the Result whose cmd matches, skipping Results of any other command in
     * the collector.
     */
    private static int exec(int cmd, String json) throws InterruptedException {
        TestSupport.Events<Result> results = new TestSupport.Events<>(Result.class);
        BitdogInterface.getInstance().exec(cmd, json, 1);
        TestSupport.waitFor(() -> results.got.stream().anyMatch(r -> r.getCmd() == cmd));
        return results.got.stream().filter(r -> r.getCmd() == cmd).findFirst().get().getExecResult();
    }

    @Test
    public void pushOnStatusOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The order matters: 2006 gives 0 before 2009, gives 10001 while push is stopped, and
        // gives 0 again after 2008 with a non-empty tag. An empty tag for 2008 gives 10004.
        assertEquals(0, exec(2008, "tag1"));
        assertEquals(0, exec(2006, ""));
        assertEquals(0, exec(2009, ""));
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals(10001, exec(2006, ""));
        assertEquals(10004, exec(2008, ""));
        assertEquals(0, exec(2008, "tag2"));
        assertEquals(0, exec(2006, ""));
    }

    @Test
    public void tappedJPushNotificationOpensTheEvent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName());
        // Sends a copy, because the putExtra below changes opened itself and would otherwise alter
        // this first broadcast.
        app.sendBroadcast(new Intent(opened));
        // Runs the queued broadcast on the main looper before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A notification without the JSON extra is expected to open nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"am_id\":\"7\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("7", started.getStringExtra("am_id"));
        assertEquals(EventDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void fcmMessageBecomesANotificationThatOpensTheEvent() {
        MyFCMMessagingService service = Robolectric.buildService(MyFCMMessagingService.class).create().get();
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "Alarm");
        message.putString("gcm.notification.body", "Motion at the front door");
        message.putString("am_id", "7");
        // Called directly on the created service, with no messaging connection involved.
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the fixed id 718.
        Notification notification = shadowOf(manager).getNotification(718);
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // The tap intent is read from the PendingIntent stored as fullScreenIntent.
        Intent tap = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals("7", tap.getStringExtra("am_id"));
        assertEquals("bt_from_mp", tap.getStringExtra("bt_from_mob_push"));
        assertEquals(EventDetailActivity.class.getName(),
                service.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        Bundle dataOnly = new Bundle();
        dataOnly.putString("am_id", "8");
        // A data-only message with no title or body is still expected to post a notification.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // It uses the same id 718, so it replaces the first notification and now carries am_id 8.
        tap = shadowOf(shadowOf(manager).getNotification(718).fullScreenIntent).getSavedIntent();
        assertEquals("8", tap.getStringExtra("am_id"));
    }
}
