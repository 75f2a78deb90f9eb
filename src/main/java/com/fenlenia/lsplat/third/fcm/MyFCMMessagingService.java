/*
 * Handles Firebase Cloud Messaging callbacks for the app. A refreshed token is kept in a field and
 * in the string cache. Each received message becomes one high-priority system notification.
 * Opening that notification starts an implicit event-detail intent that carries the message's data
 * pairs as extras. A notification that only has a data payload still shows, with a null title and
 * body.
 */
package com.fenlenia.lsplat.third.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenlenia.lsplat.third.R;
import com.longse.lsapc.lsacore.sapi.log.KLog;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import java.util.Map;

public class MyFCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFCMMessagingService";
    /**
     * A single fixed ID means each new notification replaces the one still shown instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 718;
    /**
     * Used both as the visible title of every notification and as the channel's display name.
     */
    private static final String CHANNEL_NAME = "IoVedo.RK";

    /**
     * Cache key under which the latest FCM registration token is stored.
     */
    private static final String SAVE_FCM_TOKEN = "fcm_token_save_key";

    /**
     * Written on each token refresh and read nowhere else in this class.
     */
    private String mToken;

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.getInstance().d("消息服务已开启").tag(TAG).print();
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        KLog.getInstance().d("Google token Refreshed token: %s", token).tag(TAG).print();
        sendRegistrationToServer(token);
    }

    /**
     * Only records the token, in mToken and in the string cache; no network request is made here.
     */
    private void sendRegistrationToServer(String token) {
        mToken = token;
        StringCache.getInstance().addCache(SAVE_FCM_TOKEN, token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //处理消息
        KLog.getInstance().d("Google onMessageReceived remoteMessage : %s", remoteMessage.getData()).pIntent(remoteMessage.toIntent()).tag(TAG).print();
        // getNotification() is null for data-only messages; those are shown with no title or body.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        KLog.getInstance().d("body Google onMessageReceived remoteMessage : %s", notification == null ? null : notification.getBody()).tag(TAG).print();
        // The message title ends up only as the ticker, because the builder fixes the content
        // title to CHANNEL_NAME.
        sendNotification(getApplicationContext(), notification == null ? null : notification.getTitle(), notification == null ? null : notification.getBody(), remoteMessage.getData());

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }

    private void sendNotification(Context context, String title, String content, Map<String, String> data) {
        String ACTION = "com.fenlenia.lsplat.loVedork.ui.activity.EventDetailActivity";
        Intent intent = new Intent(ACTION);
        // NEW_TASK is required to start an activity from outside an activity context. CLEAR_TASK
        // removes the target task's existing activities first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // Every data pair becomes a String extra; a null map adds nothing.
        if(data != null){
            for(Map.Entry<String,String> entry : data.entrySet()){
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Added after the data pairs, so it overwrites any data entry that uses the same key.
        intent.putExtra("bt_from_mob_push","bt_from_mp");

        // Request code 0 plus FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with those of the newest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setTicker(title)
                        .setSmallIcon(R.mipmap.ic_launcher_3x)
                        .setContentTitle(CHANNEL_NAME)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        // On API 29 and above the intent is attached as a full-screen intent; older versions
        // attach it as the tap action instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            notificationBuilder.setFullScreenIntent(pendingIntent, true);
        } else {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // A channel is required from Android O on. Creating it again with the same ID on every
        // message keeps the existing channel instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

}
