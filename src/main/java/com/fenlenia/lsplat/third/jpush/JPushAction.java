/*
 * Routes push-tag requests to FCM when Google Play services are available and to JPush otherwise,
 * deciding again on every call. JPush tag operations are asynchronous; they are tagged with fixed
 * sequence numbers and report through JPush callbacks. Early failures are posted straight away on
 * the default EventBus. The class also stores a user open/closed preference in the string cache.
 * It shares the static isRunning flag with FCMHandler, whose callbacks clear it.
 */
package com.fenlenia.lsplat.third.jpush;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.fenlenia.lsplat.third.fcm.FCMHandler;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.log.KLog;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class JPushAction {

    private static final String TAG = "JPushAction";

    /**
     * Sequence numbers passed to setTags, cleanTags and getAllTags so that each asynchronous
     * response can be matched to its request.
     */
    public static final int SET_TAG_SEQUENCE = 340;
    public static final int CLEAN_TAG_SEQUENCE = 341;
    public static final int QUERY_TAG_SEQUENCE = 342;

    /**
     * Set to true at the end of startJPush and checkJpushTag; FCMHandler clears it when its
     * requests complete.
     */
    public static volatile boolean isRunning = false;
    /**
     * Makes sure JPushInterface.init is called at most once, across both init() and startJPush.
     */
    private static volatile boolean isInit = false;

    private static final String JPUSH_STATUS_KEY = "JPush_status_key_v";
    private static final String OPEN = "open_status";
    private static final String CLOSE = "close_status";

    /**
     * The first call decides the provider: without Play services JPush is initialised, and with
     * them JPush is stopped so that only FCM delivers.
     */
    public void init() {

        if (isInit) {
            return;
        }
        isInit = true;
        if (!FCMHandler.checkPlayService()) {
            JPushInterface.init(BitdogInterface.getInstance().getApplicationContext());
        } else {
            JPushInterface.stopPush(BitdogInterface.getInstance().getApplicationContext());
        }
    }

    private void unUseJPush(){
    }

    /**
     * The default is OPEN, so isOpen is true when nothing has been stored.
     */
    public static boolean isOpen() {
        String value = StringCache.getInstance().queryCache(JPUSH_STATUS_KEY, OPEN);
        return OPEN.equals(value);
    }

    /**
     * Reads with the same OPEN default, so it is false until openClose(false) has run.
     */
    public static boolean isClose() {
        String value = StringCache.getInstance().queryCache(JPUSH_STATUS_KEY, OPEN);
        return CLOSE.equals(value);
    }

    public static void openClose(boolean isOpen) {
        if (isOpen) {
            StringCache.getInstance().addCache(JPUSH_STATUS_KEY, OPEN);
        } else {
            StringCache.getInstance().addCache(JPUSH_STATUS_KEY, CLOSE);
        }
    }

    /**
     * With JPush, a stopped service posts 10001 and a missing registration ID posts 20004, both
     * with 2006. Either early return skips setting isRunning.
     */
    public void checkJpushTag() {

        if (FCMHandler.checkPlayService()) {
            FCMHandler.checkPush();
        } else {
            if (JPushInterface.isPushStopped(BitdogInterface.getInstance().getApplicationContext())) {
                EventBus.getDefault().post(Result.getFastResult(10001, 2006));
                return;
            }
            String registrationId = JPushInterface.getRegistrationID(BitdogInterface.getInstance().getApplicationContext());
            if (TextUtils.isEmpty(registrationId)) {
                EventBus.getDefault().post(Result.getFastResult(20004, 2006));
                return;
            }
            JPushInterface.getAllTags(BitdogInterface.getInstance().getApplicationContext(), QUERY_TAG_SEQUENCE);
        }

        // Reached only after a request has been dispatched on either path; it marks a request in
        // progress unless one is already marked.
        if (isRunning) {
            return;
        }
        isRunning = true;

    }

    /**
     * An empty ID posts 10004 with 2008 and returns without touching isRunning.
     */
    public void startJPush(String id) {

        if (TextUtils.isEmpty(id)) {
            EventBus.getDefault().post(Result.getFastResult(10004, 2008));
            return;
        }

        if (FCMHandler.checkPlayService()) {
            FCMHandler.addTag(id);
        } else {

            // Push may have been stopped by stopPush elsewhere; it is resumed before new tags are
            // set.
            if (JPushInterface.isPushStopped(BitdogInterface.getInstance().getApplicationContext())) {
                JPushInterface.resumePush(BitdogInterface.getInstance().getApplicationContext());
            }

            // Covers the case where init() has not run yet.
            if (!isInit) {
                isInit = true;
                JPushInterface.init(BitdogInterface.getInstance().getApplicationContext());
            }

            String registrationId = JPushInterface.getRegistrationID(BitdogInterface.getInstance().getApplicationContext());
            // Tags cannot be set until JPush has issued a registration ID, so 20004 is posted with
            // 2008.
            if (TextUtils.isEmpty(registrationId)) {
                EventBus.getDefault().post(Result.getFastResult(20004, 2008));
                return;
            }

            boolean connectionState = JPushInterface.getConnectionState(BitdogInterface.getInstance().getApplicationContext());
            KLog.getInstance().d("startJPush set tag = %s , connectState = %s , RegistrationID = %s", id, connectionState, registrationId).tag(TAG).print();

            // A one-element set is passed, and JPush's setTags replaces all existing tags, so the
            // device ends up tagged with this ID alone.
            Set<String> set = new HashSet<>();
            set.add(id);
            JPushInterface.setTags(BitdogInterface.getInstance().getApplicationContext(), SET_TAG_SEQUENCE, set);
        }


        if (isRunning) {
            return;
        }
        isRunning = true;
    }

    /**
     * Uses the same routing as startJPush. On the JPush path it reports early failures with 2009
     * and otherwise asks JPush to remove every tag; isRunning is not changed.
     */
    public void stopJPush() {

        if (FCMHandler.checkPlayService()) {
            FCMHandler.closePush();
        } else {

            if (JPushInterface.isPushStopped(BitdogInterface.getInstance().getApplicationContext())) {
                EventBus.getDefault().post(Result.getFastResult(10001, 2009));
                return;
            }
            String registrationId = JPushInterface.getRegistrationID(BitdogInterface.getInstance().getApplicationContext());
            if (TextUtils.isEmpty(registrationId)) {
                EventBus.getDefault().post(Result.getFastResult(20004, 2009));
                return;
            }
            JPushInterface.cleanTags(BitdogInterface.getInstance().getApplicationContext(), CLEAN_TAG_SEQUENCE);
        }
    }
}
