/*
 * Manages push delivery through Firebase Cloud Messaging topics, keeping the name of at most one
 * subscribed topic in the string cache under SAVE_TAG. addTag swaps any cached topic for a new
 * one, closePush unsubscribes the cached topic and turns off auto-init, and checkPush subscribes
 * again to the cached topic. Each of these reports its outcome by posting a Result on the default
 * EventBus, with 0 as the first argument on the success branch and 10001 on failure. The addTag
 * and checkPush callbacks also clear the JPushAction.isRunning flag that JPushAction sets.
 * checkPlayService is what JPushAction uses to choose between this path and JPush.
 */
package com.fenlenia.lsplat.third.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlenia.lsplat.third.jpush.JPushAction;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.log.KLog;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import org.greenrobot.eventbus.EventBus;

public class FCMHandler {

    /**
     * Cache key for the last topic whose subscription succeeded; an empty value means no topic is
     * recorded.
     */
    private static final String SAVE_TAG = "fcm_topic_key";

    /**
     * Turns auto-init on first, because checkPush treats auto-init being off as push being closed.
     * The cache is written only in a successful subscribe callback, so a failed subscription
     * leaves the previous value in place.
     */
    public static void addTag(String tag) {

        enableFCM();
        String lastTag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        // Example: with "a" cached, addTag("b") unsubscribes from "a", then subscribes to "b",
        // then caches "b"; with nothing cached it subscribes to "b" directly.
        if (!TextUtils.isEmpty(lastTag)) {

            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastTag)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            KLog.getInstance().d("FCMHandler addTag lastTag onComplete = %s", task.isSuccessful() + "").print();
                            // The new subscription starts only inside this callback, so it never
                            // runs before the old topic's unsubscribe has finished or after that
                            // unsubscribe has failed.
                            if (task.isSuccessful()) {

                                FirebaseMessaging.getInstance().subscribeToTopic(tag)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                KLog.getInstance().d("FCMHandler addTag lastTag subscribeToTopic onComplete = %s", task.isSuccessful() + "").print();
                                                // The flag is cleared before the Result is posted,
                                                // so a subscriber reacting to the event sees no
                                                // request in progress.
                                                JPushAction.isRunning = false;
                                                if (!task.isSuccessful()) {
                                                    EventBus.getDefault().post(Result.getFastResult(10001, 2008));
                                                } else {
                                                    EventBus.getDefault().post(Result.getFastResult(0, 2008));
                                                    StringCache.getInstance().addCache(SAVE_TAG, tag);
                                                }
                                            }
                                        });

                            } else {
                                // When the old topic cannot be dropped, closePush runs: it retries
                                // the unsubscribe and disables auto-init, and it posts its own
                                // Result with 2009 in addition to the 2008 failure posted here.
                                JPushAction.isRunning = false;
                                FCMHandler.closePush();
                                EventBus.getDefault().post(Result.getFastResult(10001, 2008));
                            }
                        }
                    });

        } else {
            FirebaseMessaging.getInstance().subscribeToTopic(tag)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            JPushAction.isRunning = false;
                            KLog.getInstance().d("FCMHandler addTag subscribeToTopic onComplete = %s", task.isSuccessful()+"").print();
                            if (!task.isSuccessful()) {
                                // Here the cache is empty, so closePush takes its synchronous
                                // branch: it disables auto-init and posts a 2009 Result with 0
                                // before this method posts the 10001 failure.
                                FCMHandler.closePush();
                                EventBus.getDefault().post(Result.getFastResult(10001, 2008));
                            } else {
                                EventBus.getDefault().post(Result.getFastResult(0, 2008));
                                StringCache.getInstance().addCache(SAVE_TAG, tag);
                            }
                        }
                    });
        }
    }

    /**
     * Never clears SAVE_TAG, so the topic stays cached after closing and a later addTag
     * unsubscribes it first.
     */
    public static void closePush() {
        String tag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        KLog.getInstance().d("FCMHandler closePush subscribeToTopic tag = %s", tag).print();
        // With no cached topic there is nothing to unsubscribe, so success is reported at once on
        // the calling thread.
        if (TextUtils.isEmpty(tag)) {
            disableFCM();
            EventBus.getDefault().post(Result.getFastResult(0, 2009));
            return;
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        KLog.getInstance().d("FCMHandler closePush unsubscribeFromTopic onComplete = %s", task.isSuccessful()+"").print();
                        // Auto-init is turned off whether or not the unsubscribe succeeded, so a
                        // later checkPush reports failure in both cases.
                        disableFCM();
                        if (task.isSuccessful()) {
                            EventBus.getDefault().post(Result.getFastResult(0, 2009));
                        } else {
                            EventBus.getDefault().post(Result.getFastResult(10001, 2009));
                        }
                    }
                });
    }

    /**
     * Both early exits post the 2006 failure synchronously and clear isRunning. Only when
     * auto-init is on and a topic is cached does it subscribe again, asynchronously.
     */
    public static void checkPush() {
        KLog.getInstance().d("FCMHandler checkPush isAutoInitEnabled = %s", FirebaseMessaging.getInstance().isAutoInitEnabled()+"").print();
        if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
            JPushAction.isRunning = false;
            EventBus.getDefault().post(Result.getFastResult(10001, 2006));
            return;
        }
        final String tag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        KLog.getInstance().d("FCMHandler checkPush subscribeToTopic tag = %s", tag).print();
        if (TextUtils.isEmpty(tag)) {
            JPushAction.isRunning = false;
            EventBus.getDefault().post(Result.getFastResult(10001, 2006));
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(tag)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        KLog.getInstance().d("FCMHandler checkPush subscribeToTopic onComplete = %s", task.isSuccessful()+"").print();
                        JPushAction.isRunning = false;
                        if (!task.isSuccessful()) {
                            EventBus.getDefault().post(Result.getFastResult(10001, 2006));
                        } else {
                            // Writes back the same topic it read, which keeps the cache unchanged.
                            StringCache.getInstance().addCache(SAVE_TAG, tag);
                            EventBus.getDefault().post(Result.getFastResult(0, 2006));
                        }
                    }
                });
    }

    /**
     * The flag is written only when it is currently off.
     */
    public static void enableFCM() {
        if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }

    /**
     * This flag is what checkPush reads to decide whether push is on.
     */
    public static void disableFCM() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
    }

    /**
     * Requests the instance ID asynchronously; the callback returns early when the task did not
     * succeed.
     */
    public static void checkToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        task.getResult().getToken();
                    }
                });
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Every other code gives false, including ones
     * the user could resolve, and that sends callers down the JPush path.
     */
    public static boolean checkPlayService() {

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BitdogInterface.getInstance().getApplicationContext());
        GoogleApiAvailability.getInstance().isUserResolvableError(resultCode);
        boolean isPlaySuccess = false;
        if(resultCode == ConnectionResult.SUCCESS){
            isPlaySuccess = true;
        }
        KLog.getInstance().d("FCMHandler  checkPlayService result = %s", isPlaySuccess+"").print();
        return isPlaySuccess;
    }
}
