/*
 * Receives JPush tag-operation results and matches each one by sequence number to the set, clean
 * or query request that JPushAction sent. Each settled request clears the shared
 * JPushAction.isRunning flag and posts a Result on EventBus, with 0 for success or 10001 for
 * failure, tagged with command 2008 (set), 2009 (clean) or 2006 (query). A set that fails with
 * error code 6002 is not reported: it is re-sent through BitdogInterface after one second, and
 * isRunning stays set. A successful tag query starts a bind-state check, and that check's answer,
 * arriving in onCheckTagOperatorResult, settles the query.
 */
package com.fenlenia.lsplat.third.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.log.KLog;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private final static String TAG = "MyJPushMessageReceiver";

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        KLog.getInstance().d("onTagOperatorResult jPushMessage = %s", jPushMessage).tag(TAG).print();

        if (jPushMessage != null) {
            // The sequence number is the only link between this callback and the request that
            // caused it.
            if (jPushMessage.getSequence() == JPushAction.SET_TAG_SEQUENCE) {
                // Error code 6002 triggers a retry instead of a report, so isRunning is left true
                // while the retry is pending.
                if (jPushMessage.getErrorCode() == 6002) {

                    BitdogInterface.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // 延时1秒
                            try {
                                // The one-second wait runs inside the posted runnable, so it
                                // delays only the re-sent command and not this callback.
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the first tag, in the Set's iteration order, is re-sent as
                            // command 2008.
                            String tagArray[] = jPushMessage.getTags().toArray(new String[0]);
                            BitdogInterface.getInstance().exec(2008, tagArray[0], 1);
                        }
                    }, 1);
                    return;
                } else {

                    // Any code other than 6002 ends the set operation: code 0 posts success and
                    // every other code posts 10001.
                    JPushAction.isRunning = false;
                    if (jPushMessage.getErrorCode() == 0) {
                        EventBus.getDefault().post(Result.getFastResult(0, 2008));
                    } else {
                        EventBus.getDefault().post(Result.getFastResult(10001, 2008));
                    }
                }
            } else if (jPushMessage.getSequence() == JPushAction.CLEAN_TAG_SEQUENCE) {

                JPushAction.isRunning = false;
                // Push is stopped after a clean whatever its error code, before the result is
                // posted.
                JPushInterface.stopPush(BitdogInterface.getInstance().getApplicationContext());
                if (jPushMessage.getErrorCode() == 0) {
                    EventBus.getDefault().post(Result.getFastResult(0, 2009));
                } else {
                    EventBus.getDefault().post(Result.getFastResult(10001, 2009));
                }
            } else if (jPushMessage.getSequence() == JPushAction.QUERY_TAG_SEQUENCE) {//检查tag
                // On success, the bind check goes to the first non-empty tag. The return leaves
                // isRunning set until onCheckTagOperatorResult reports.
                if (jPushMessage.getErrorCode() == 0) {
                    Set<String> tags = jPushMessage.getTags();
                    if (tags != null && tags.size() > 0) {
                        for (String tag : tags) {
                            if (!TextUtils.isEmpty(tag)) {//当有返回Tag是为了检测查询状态
                                JPushInterface.checkTagBindState(BitdogInterface.getInstance().getApplicationContext(), JPushAction.QUERY_TAG_SEQUENCE, tag);
                                return;
                            }
                        }
                    }
                }

                // Reached on a query error, on null or empty tags, or when every returned tag is
                // empty.
                JPushAction.isRunning = false;
                EventBus.getDefault().post(Result.getFastResult(10001, 2006));
            }
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        KLog.getInstance().d("onCheckTagOperatorResult jPushMessage = %s", jPushMessage).tag(TAG).print();

        // Success needs all four conditions. A null message, another sequence, a non-zero code or
        // a false check state all post 10001 for 2006.
        if (jPushMessage != null && jPushMessage.getSequence() == JPushAction.QUERY_TAG_SEQUENCE && jPushMessage.getErrorCode() == 0 && jPushMessage.getTagCheckStateResult()) {

            JPushAction.isRunning = false;
            EventBus.getDefault().post(Result.getFastResult(0, 2006));
        } else {

            JPushAction.isRunning = false;
            EventBus.getDefault().post(Result.getFastResult(10001, 2006));
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Alias and mobile-number results are only logged and change no state.
        KLog.getInstance().d("onAliasOperatorResult jPushMessage = %s", jPushMessage).tag(TAG).print();
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        KLog.getInstance().d("onMobileNumberOperatorResult jPushMessage = %s", jPushMessage).tag(TAG).print();
    }
}
