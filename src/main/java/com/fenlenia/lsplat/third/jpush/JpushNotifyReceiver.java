/*
 * Receives JPush broadcasts and logs each action with all of its extras. Only a notification being
 * opened leads to further work: the JSON in EXTRA_EXTRA is parsed and an event-detail activity is
 * started. That activity's action, and whether am_id is passed as a string or an int, depend on
 * WorkContext.CONTEXT_APP. Any exception thrown while handling a broadcast is caught and dropped.
 */
package com.fenlenia.lsplat.third.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fenlenia.lsplat.work.WorkContext;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushNotifyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushNotifyReceiver";


    @Override
    public void onReceive (Context context, Intent intent) {

        // If the intent has no extras, printBundle fails on the null bundle and the empty catch
        // below ends handling with nothing logged.
        try{
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processCustomMessage(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the notification ID extra is missing.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                String content = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                // An opened notification without extra JSON starts no activity.
                if (content == null) {
                    return;
                }
                try {
                    JSONObject jb = new JSONObject(content);
                    Intent detailIntent = new Intent();
                    // Example with {"am_id":"15"}: CONTEXT_APP 2 puts the string "15", and any
                    // other value puts the int 15. optInt gives 0 when the value is missing or not
                    // numeric.
                    if (WorkContext.CONTEXT_APP == 2) {
                        detailIntent.putExtra("am_id", jb.optString("am_id"));
                        detailIntent.setAction("com.fenlenia.lsplat.loVedork.ui.activity.EventDetailActivity");
                    } else {
                        detailIntent.putExtra("am_id", jb.optInt("am_id"));
                        detailIntent.setAction("com.xc.hdscreen.ui.activity.EventDetailActivity");
                    }
                    // NEW_TASK is required because a receiver's context is not an activity;
                    // CLEAR_TOP reuses an existing instance of the target and removes anything
                    // above it.
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(detailIntent);
                } catch (JSONException e) {
                    // Malformed JSON only prints the stack trace, and no activity is started.
                    e.printStackTrace();
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }catch (Exception e){

        }

    }

    // 打印所有的intent extra数据
    private static String printBundle(Bundle bundle) {
        // The notification ID and connection flag are read with their own typed getters, because
        // getString would return null for them. The extra JSON is expanded to one line per JSON
        // key, and every other key is read as a String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if(key.equals(JPushInterface.EXTRA_EXTRA)){
                // Empty extra JSON is logged and left out of the output entirely.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Example: the JSON {"am_id":"7"} adds a line "key:" + the EXTRA_EXTRA key
                        // + ", value: [am_id - 7]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Unparseable extra JSON is logged, and nothing from it appears in the
                    // returned text.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // For a non-String value, getString returns null, so the line shows "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
