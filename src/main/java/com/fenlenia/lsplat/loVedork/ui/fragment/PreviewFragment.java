/*
 * A subclass calls init with its preview layout; init makes this fragment the player's
 * PlayListener and routes the listed controls present in that layout to onClick and onTouch, which
 * are empty here for subclasses to fill. onPlayState keeps the player's state in onPlay, which
 * startTalk checks before opening the talk popup and sending request 1001 through BitdogInterface.
 * checkThePermisson mirrors BaseActivity's flow but asks from the fragment and ends in this
 * class's doAction, where 1 records and 2 snapshots. The fragment is an EventBus subscriber from
 * onCreate to onDestroy, where allPlayClose is also called on the player.
 */
package com.fenlenia.lsplat.loVedork.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.base.BaseActivity;
import com.fenlenia.lsplat.loVedork.bean.DeviceListEvent;
import com.fenlenia.lsplat.loVedork.utils.ToastUtils;
import com.fenlenia.lsplat.loVedork.widget.pop.BaseCustomPopup;
import com.fenlenia.lsplat.loVedork.widget.pop.ChangeStreamPopup;
import com.fenlenia.lsplat.loVedork.widget.pop.CustomizeDevicePopup;
import com.fenlenia.lsplat.loVedork.widget.pop.CustomizeParamsPopup;
import com.fenlenia.lsplat.work.file.FileManager;
import com.fenlenia.lsplat.work.mode.DeviceNativeInfo;
import com.fenlenia.lsplat.work.mode.EqupInfo;
import com.fenlenia.lsplat.work.mode.NvrChannelInfo;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.player.view.ScrollPagePlayerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * The live preview's base: binds the player and the controls of a preview layout to this
 * fragment's onClick and onTouch, and serves the subclasses' split, quality, record and
 * snapshot controls.
 */
public class PreviewFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        ScrollPagePlayerView.PlayListener {
    /**
     * Portrait and landscape controls together; init skips any that the given layout lacks.
     */
    private static final int[] CLICK_IDS = {R.id.one_screen, R.id.four_screen, R.id.nine_screen, R.id.sixteen_screen,
            R.id.favorites, R.id.land_favorites, R.id.flunt, R.id.land_fluent, R.id.ptz_prew, R.id.land_ptz_prew,
            R.id.video_prew, R.id.land_video_prew, R.id.screen_prew, R.id.land_screen_prew, R.id.mute_prew,
            R.id.land_mute_prew, R.id.close_prew, R.id.land_close_prew, R.id.close_all_prew, R.id.land_close_all_prew, R.id.no_img};
    /**
     * Controls that need the raw touch stream rather than clicks, so press and release both reach
     * onTouch.
     */
    private static final int[] TOUCH_IDS = {R.id.utc_less, R.id.utc_less_land, R.id.utc_add, R.id.utc_add_land,
            R.id.utc_up_img, R.id.utc_up_img_land, R.id.utc_left_img, R.id.utc_left_img_land, R.id.utc_right_img,
            R.id.utc_right_img_land, R.id.utc_down_img, R.id.utc_down_img_land, R.id.utc_ok_tx, R.id.utc_ok_tx_land};
    /**
     * Parallel with SCREEN_NUMBERS: SCREEN_NUMBERS[i] is the cell count of the button
     * SCREEN_IDS[i].
     */
    private static final int[] SCREEN_IDS = {R.id.one_screen, R.id.four_screen, R.id.nine_screen, R.id.sixteen_screen};
    private static final int[] SCREEN_NUMBERS = {1, 4, 9, 16};

    protected ScrollPagePlayerView scrollPagePlayView;
    /**
     * Last state reported through onPlayState; false until the player first reports.
     */
    protected boolean onPlay;
    /**
     * Orientation as it was when init ran.
     */
    protected boolean screenIsLand;
    protected View mUtcLl, mUtcLlLand, mNotUtcLl;
    protected TextView mScreenPrew, mFlunt, mLand_fluent;
    protected ChangeStreamPopup popup;
    protected CustomizeDevicePopup customizeDevicePopup;
    protected CustomizeParamsPopup customizeParamsPopup;
    protected BaseCustomPopup talkPopup;
    /**
     * Set true by startTalk just before its 1001 request.
     */
    protected boolean isTalkClick;
    protected EqupInfo mEqupInfo;
    protected NvrChannelInfo mNvrChannelInfo;
    protected DeviceNativeInfo mDeviceNativeInfo;
    /** Whether the screen offers the favourites list; the serial-number screens do not. */
    protected boolean needFavoritesView = true;
    /**
     * Changed only through setShowing; the fragment never sets it itself.
     */
    private boolean showing;
    /**
     * True from onPause until the next onResume.
     */
    private boolean runPause;
    private View root;
    private String permissionWhy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseActivity, no catch is needed, since this class declares @Subscribe methods.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Null when init never ran; otherwise every player cell is closed before the fragment
        // goes.
        if (scrollPagePlayView != null) {
            scrollPagePlayView.allPlayClose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        runPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        runPause = true;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isRunPause() {
        return runPause;
    }

    public void setNeedFavoritesView(boolean need) {
        needFavoritesView = need;
    }

    /** Inflates layout and binds the player and the controls that it holds. */
    protected View init(int layout) {
        // A null parent drops the root's layout params; root is kept for the later lookups in
        // screenTextNum and startTalk.
        root = LayoutInflater.from(getContext()).inflate(layout, null);
        scrollPagePlayView = root.findViewById(R.id.play_view);
        scrollPagePlayView.setPlayListener(this);
        for (int id : CLICK_IDS) {
            View v = root.findViewById(id);
            if (v != null) v.setOnClickListener(this);
        }
        for (int id : TOUCH_IDS) {
            View v = root.findViewById(id);
            if (v != null) v.setOnTouchListener(this);
        }
        mUtcLl = root.findViewById(R.id.utc_ll);
        mUtcLlLand = root.findViewById(R.id.utc_ll_land);
        mNotUtcLl = root.findViewById(R.id.not_utc_ll);
        mScreenPrew = root.findViewById(R.id.screen_prew);
        mFlunt = root.findViewById(R.id.flunt);
        mLand_fluent = root.findViewById(R.id.land_fluent);
        screenIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View portraitBar = root.findViewById(R.id.portrait_bar);
        // A layout with portrait_bar must also hold land_bar and talk_prew, which are used without
        // null checks.
        if (portraitBar != null) {
            portraitBar.setVisibility(screenIsLand ? View.GONE : View.VISIBLE);
            root.findViewById(R.id.land_bar).setVisibility(screenIsLand ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.talk_prew).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTalk();
                }
            });
        }
        return root;
    }

    public ScrollPagePlayerView getScrollPagePlayView() {
        return scrollPagePlayView;
    }

    /** Splits the player into num cells and marks that split's button. */
    protected void screenTextNum(int num) {
        scrollPagePlayView.setScreenNumber(num);
        // E.g. num 9 gives nine_screen the first colour and the other three the second; a num
        // outside 1, 4, 9 and 16 marks none. All four buttons must be in root.
        for (int i = 0; i < SCREEN_IDS.length; i++) {
            TextView button = root.findViewById(SCREEN_IDS[i]);
            button.setTextColor(SCREEN_NUMBERS[i] == num ? 0xffe60012 : 0xff333333);
        }
    }

    /** The quality choice: CustomizeDevicePopup in portrait, ChangeStreamPopup in landscape. */
    protected void showPop(boolean land) {
        // Both popups get the player's super-high-stream check and the current quality text, which
        // is read from the portrait label mFlunt even in landscape.
        boolean fhd = scrollPagePlayView.checkSuperHighStream();
        String current = mFlunt.getText().toString();
        if (land) {
            popup = (ChangeStreamPopup) new ChangeStreamPopup(getContext(), mLand_fluent.getLayoutParams(), current, true, true, true, fhd).createPopup();
            // Quality choices come back to this fragment's onClick, where a subclass handles them.
            popup.bdTextOnClickListener(this).hdTextOnClickListener(this).fluTextOnClickListener(this);
            popup.showAtLocation(mLand_fluent, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            customizeDevicePopup = (CustomizeDevicePopup) new CustomizeDevicePopup(getContext(), current, true, true, true, fhd).createPopup();
            customizeDevicePopup.bdTextOnClickListener(this).hdTextOnClickListener(this).fluTextOnClickListener(this)
                    .customizeTextOnClickListener(this);
            customizeDevicePopup.showAtLocation(mFlunt, Gravity.BOTTOM, 0, 0);
        }
    }

    /** Asks for doAction(requestCode) once the permissions are granted. */
    public void checkThePermisson(Context context, String[] permissions, int requestCode, String why) {
        // Same rule as the activity, so storage on Android 10 and later counts as granted.
        if (BaseActivity.granted(context, permissions)) {
            doAction(requestCode);
        } else {
            permissionWhy = why;
            // The fragment's own requestPermissions, so the answer arrives in this class's
            // onRequestPermissionsResult.
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the live state instead of grantResults, as BaseActivity does.
        if (BaseActivity.granted(getContext(), permissions)) {
            doAction(requestCode);
        } else {
            ToastUtils.ToastMessage(getContext(), permissionWhy);
        }
    }

    /** 1: recording of the chosen cell on or off; 2: a snapshot of it. */
    public void doAction(int actionID) {
        EqupInfo device = scrollPagePlayView.getCurrentDevice();
        // E.g. device A1 on mode 3 at millis 12345 gives A1_3_12345; with no chosen cell the name
        // starts with preview.
        String name = (device == null ? "preview" : device.getEqupId() + "_" + device.getMode()) + "_" + System.currentTimeMillis();
        if (actionID == 1) {
            // The flag that record returns picks the start or the stop message.
            boolean on = scrollPagePlayView.record(new File(FileManager.getMediaVideoDir(4), name + ".mjpg"));
            ToastUtils.ToastMessage(getContext(), getString(on ? R.string.record_start : R.string.record_stop));
        } else if (actionID == 2) {
            boolean saved = scrollPagePlayView.snapshot(new File(FileManager.getMediaVideoDir(3), name + ".png"));
            ToastUtils.ToastMessage(getContext(), getString(saved ? R.string.action_success : R.string.action_failed));
        }
    }

    public void showProgressDialog() {
        // Does nothing when the host is not a BaseActivity; the same holds for the next two
        // methods.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showProgressDialog();
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    public void handleError(int code, int cmd, Object obj) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).handleError(code, cmd, obj);
    }

    /** Talk to the chosen device: shows talkPopup and asks 1001, whose answer opens the talk at its rate. */
    protected void startTalk() {
        EqupInfo device = scrollPagePlayView.getCurrentDevice();
        // Needs both a playing state that checkPlaying accepts and a chosen cell; otherwise
        // nothing is shown or sent.
        if (!ScrollPagePlayerView.checkPlaying(onPlay) || device == null) {
            return;
        }
        // Built once and reused by later talks.
        if (talkPopup == null) {
            talkPopup = new BaseCustomPopup(getContext()) {
                @Override
                protected void initAttributes() {
                    setContentView(R.layout.pop_talk, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setFocusAndOutsideEnable(true);
                }

                @Override
                protected void initViews(View view) {
                }
            }.createPopup();
        }
        isTalkClick = true;
        talkPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
        requestDeviceInfo(device);
    }

    /** Reads an IPC's stream settings (1001); the answer comes as a Result. */
    protected void requestDeviceInfo(EqupInfo equpInfo) {
        BitdogInterface.getInstance().exec(1001, equpInfo.toRequest().toString(), 1);
    }

    /** Reads an NVR channel's stream settings (4003). */
    protected void requestChannelInfo(EqupInfo equpInfo) {
        BitdogInterface.getInstance().exec(4003, equpInfo.toRequest().toString(), 1);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // false leaves the event unconsumed, so the view handles it as usual.
        return false;
    }

    @Override
    public void playCheckError(EqupInfo equpInfo, boolean checkError) {
    }

    @Override
    public void addClick() {
    }

    @Override
    public void onPlayState(boolean playing) {
        // Stored for the checkPlaying gate in startTalk.
        onPlay = playing;
    }

    /**
     * Delivered on the main thread; empty here for subclasses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceList(DeviceListEvent event) {
    }

    /**
     * No threadMode, so EventBus calls it on the thread that posted the Result.
     */
    @Subscribe
    public void changeDvicePwd(Result result) {
    }
}
