/*
 * Shows one alarm event: its picture, device name and serial, time and alarm type label. The event
 * arrives either whole, as a serialized "event_msg" extra, or as an id under "am_id". In the id
 * case getIntentData sends command 4005, and the @Subscribe method requestGroupInfo later takes
 * the reply and redraws through showContent. getIntentData runs in onCreate before the views exist
 * and again for each onNewIntent, resetting the push flags each time. When the intent carries the
 * push markers, both the title back button and system back open LoadingActivity instead of just
 * closing.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.base.Action;
import com.fenlenia.lsplat.loVedork.base.BaseActivity;
import com.fenlenia.lsplat.loVedork.ui.view.TitleView;
import com.fenlenia.lsplat.loVedork.utils.TimeUtils;
import com.fenlenia.lsplat.work.mode.EventMsg;
import com.fenlenia.lsplat.work.mode.event.JpushSingleEventMsg;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.sapi.log.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class EventDetailActivity extends BaseActivity {
    private TitleView mTitle;
    private ImageView mEventImg;
    private TextView mDeviceName, mDeviceSerial, mDate, mAlarmTypeTx;
    private EventMsg eventMsg;
    /**
     * When both extras are present, the full EventMsg under "event_msg" is used and this id is
     * ignored.
     */
    private static final String EVENT_MSG_KEY="am_id";
    private String am_id;
    private ArrayList<String> images=new ArrayList<>();
    private Context context;
    /**
     * Filled from R.array.alarm_array in getIntentData; showContent indexes it by type code minus
     * one.
     */
    private String[] mAlarmType;
    private String type="";
    /**
     * True only when extra am_id_link_res equals "mob_push"; leaving the screen then opens
     * LoadingActivity.
     */
    private boolean backLoadingPage;
    /**
     * True when bt_from_mob_push equals "bt_from_mp"; the same marker is put on the intent that
     * opens LoadingActivity.
     */
    private boolean isFromMobPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which draws eventMsg at once if the intent already carried it.
        getIntentData();
        setContentView(R.layout.activity_event_detail);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called first so that getIntentData, which reads getIntent(), sees the new extras and not
        // the ones the activity started with.
        setIntent(intent);
        getIntentData();
        // getIntentData never clears eventMsg, so an id-only intent redraws the previous event
        // here until the 4005 reply replaces it.
        if (null != eventMsg) {
            showContent(eventMsg);
        }
    }

    private void getIntentData(){
        // Reset on every call so an intent without the push markers does not inherit them from an
        // earlier one.
        backLoadingPage=false;
        isFromMobPush=false;
        mAlarmType=getResources().getStringArray(R.array.alarm_array);
        Intent intent=getIntent();
        KLog.getInstance().d("Google onMessageReceived remoteMessage getIntentData").pIntent(intent).tag("FCM").print();
        if (null != intent) {
            if(intent.hasExtra("bt_from_mob_push")&&"bt_from_mp".equals(intent.getStringExtra("bt_from_mob_push"))){
                isFromMobPush=true;
            }
            if(intent.hasExtra("am_id_link_res")&&"mob_push".equals(intent.getStringExtra("am_id_link_res"))) {
                backLoadingPage = true;
            }
            // The id path is tried only when "event_msg" is absent; with neither extra, nothing is
            // drawn.
            if (intent.hasExtra("event_msg"))
                eventMsg= (EventMsg) intent.getSerializableExtra("event_msg");
            else if (intent.hasExtra(EVENT_MSG_KEY)){
                am_id=intent.getStringExtra(EVENT_MSG_KEY);
                if(null != am_id){
                    KLog.getInstance().d("event msg amid cmd").ws(3).print();
                    // request the event details by id; the result arrives in requestGroupInfo
                    BitdogInterface.getInstance().exec(4005,String.format("{\"am_id\":\"%s\"}",am_id), 1);
                }
            }
        }else{
            finish();
        }
    }

    private void  initView() {
        context=this;
        mTitle= findViewById(R.id.event_detail_title);
        mEventImg= findViewById(R.id.event_img);
        mDeviceName= findViewById(R.id.device_name);
        mDeviceSerial= findViewById(R.id.device_serial);
        mDate= findViewById(R.id.date);
        mAlarmTypeTx= findViewById(R.id.alarm_type_tx);
        mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backLoadingPage) {
                    Intent intent = new Intent(EventDetailActivity.this, LoadingActivity.class);
                    if(isFromMobPush){
                        intent.putExtra("bt_from_mob_push","bt_from_mp");
                    }
                    startActivity(intent);
                }else{
                    finish();
                }
            }
        });
        // Covers the serialized-extra case; in the id case, drawing happens later from
        // requestGroupInfo.
        if (null != eventMsg) {
            showContent(eventMsg);
        }
    }
    private void showContent(EventMsg msg) {
        // Skips drawing when the views are not yet bound.
        if(null != msg && null != mEventImg) {
            mEventImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilt on each tap so the browser receives exactly one picture.
                    images.clear();
                    images.add(eventMsg.getPic());
                    Action.startImageBrowseActivity(EventDetailActivity.this, images, -2, true);
                }
            });
            // Loading through the application context ties the Glide request to the app rather
            // than to this activity's lifecycle; the placeholder shows until the picture arrives.
            Glide.with(getApplicationContext()).load(msg.getPic()).dontAnimate().placeholder(R
                    .drawable.event_group_zhanwei_img).into(mEventImg);
            // Falls back to the device id when the name is empty; if both are empty, the text view
            // keeps what it showed before.
            if (!TextUtils.isEmpty(msg.getDevice_name())) {
                mDeviceName.setText(msg.getDevice_name());
            }else if (!TextUtils.isEmpty(msg.getDevice_id())){
                mDeviceName.setText(msg.getDevice_id());
            }
            if(!TextUtils.isEmpty(msg.getDevice_id())) {
                mDeviceSerial.setText(msg.getDevice_id());
            }
            if (!TextUtils.isEmpty(msg.getCreate_time())) {
                // A time that fails to parse only prints a stack trace and leaves the date text
                // unchanged.
                try {
                    mDate.setText(TimeUtils.getStringToDate(msg.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Codes "1" to "3" use their own strings, and "4" to "23" map to mAlarmType[n − 1], so
            // "10" gives mAlarmType[9]. "24" and "25" share index 23, and any other code gets the
            // generic alarm string. An empty type leaves both the title and the label unchanged.
            if (!TextUtils.isEmpty(msg.getType())) {
                switch (msg.getType()) {
                    case "1":
                        type = getString(R.string.alarm_str);
                        break;
                    case "2":
                        type = getString(R.string.infrared_alarm);
                        break;
                    case "3":
                        type = getString(R.string.smoke_alarm);
                        break;
                    case "4":
                        type = mAlarmType[3];
                        break;
                    case "5":
                        type = mAlarmType[4];
                        break;
                    case "6":
                        type = mAlarmType[5];
                        break;
                    case "7":
                        type = mAlarmType[6];
                        break;
                    case "8":
                        type = mAlarmType[7];
                        break;
                    case "9":
                        type = mAlarmType[8];
                        break;
                    case "10":
                        type = mAlarmType[9];
                        break;
                    case "11":
                        type = mAlarmType[10];
                        break;
                    case "12":
                        type = mAlarmType[11];
                        break;
                    case "13":
                        type = mAlarmType[12];
                        break;
                    case "14":
                        type = mAlarmType[13];
                        break;
                    case "15":
                        type = mAlarmType[14];
                        break;
                    case "16":
                        type = mAlarmType[15];
                        break;
                    case "17":
                        type = mAlarmType[16];
                        break;
                    case "18":
                        type = mAlarmType[17];
                        break;
                    case "19":
                        type = mAlarmType[18];
                        break;
                    case "20":
                        type = mAlarmType[19];
                        break;
                    case "21":
                        type = mAlarmType[20];
                        break;
                    case "22":
                        type = mAlarmType[21];
                        break;
                    case "23":
                        type = mAlarmType[22];
                        break;
                    case "24":
                    case "25":
                        type = mAlarmType[23];
                        break;
                    default:
                        type = getString(R.string.alarm_str);
                        break;
                }
                mTitle.setTitle(type);
                mAlarmTypeTx.setText(type);
            }
        }
    }

    @Subscribe
    public void requestGroupInfo(final JpushSingleEventMsg msg){
        if(null == msg){
            return;
        }
        KLog.getInstance().e("requestGroupInfo----info----- %s", msg).print();
        // Replies for other commands are ignored; only a 4005 reply with result code 0 replaces
        // eventMsg.
        if(msg.getCmd() == 4005) {
            if (msg.getResultCode() == 0) {
                eventMsg=msg.getEventMsgs();
                BitdogInterface.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the Runnable runs, so a newer reply stored in the
                        // meantime is the one drawn.
                        showContent(eventMsg);
                    }
                }, 3);
            } else {
                handleError(msg.getResultCode(),msg.getCmd(), msg.getErrMsg());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as the title's back button, so both exits behave alike.
        if(backLoadingPage) {
            Intent intent = new Intent(EventDetailActivity.this, LoadingActivity.class);
            if(isFromMobPush){
                intent.putExtra("bt_from_mob_push","bt_from_mp");
            }
            startActivity(intent);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Sends the whole event, so getIntentData takes the serialized branch and no 4005 request is
     * made.
     */
    public static void start(Context context, EventMsg eventMsg) {
        KLog.getInstance().d("event msg amid cmd").ws(3).print();
        Intent intent=new Intent(context,EventDetailActivity.class);
        intent.putExtra("event_msg",eventMsg);
        context.startActivity(intent);
    }

}
