// Stand-in for the JPush push service (cn.jpush.android), which is not served: it gives the app a
// registration id, keeps its tags and push state, and answers each tag call afterwards, as the
// service does, by a broadcast of a JPushMessage to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    /** The action of the answers to tag calls. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            // The id is a random UUID made here at once, and no REGISTRATION broadcast is sent;
            // JPush gets the id from its server and announces it with that broadcast.
            state(context).edit().putString("registration_id", UUID.randomUUID().toString()).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return state(context).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        // Only a flag is kept here and nothing is disconnected, unlike JPush, where stopPush stops
        // push delivery.
        state(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean("stopped", false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean("stopped", false);
    }

    public static boolean getConnectionState(Context context) {
        return !getRegistrationID(context).isEmpty() && !isPushStopped(context);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(state(context).getStringSet("tags", new HashSet<>()));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        state(context).edit().putStringSet("tags", new HashSet<>(tags)).commit();
        // Every answer here carries error code 0 and the tags are not checked, unlike JPush, which
        // validates tags and can answer with a non-zero error code.
        answer(context, new JPushMessage(sequence, 0, tags, false), false);
    }

    public static void cleanTags(Context context, int sequence) {
        state(context).edit().remove("tags").commit();
        answer(context, new JPushMessage(sequence, 0, new HashSet<>(), false), false);
    }

    public static void getAllTags(Context context, int sequence) {
        answer(context, new JPushMessage(sequence, 0, tags(context), false), false);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        Set<String> tags = tags(context);
        answer(context, new JPushMessage(sequence, 0, tags, tags.contains(tag)), true);
    }

    private static void answer(Context context, JPushMessage message, boolean check) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("message", message).putExtra("check", check);
        context.sendBroadcast(intent);
    }
}
