/*
 * Shows live preview for one device passed in the fragment arguments under
 * "sn_login_play_device_key", choosing the local or remote layout from the device's locale-player
 * flag. The scroll page player gets one entry for an IPC, or one cloned entry per channel for an
 * NVR. onClick and onTouch forward toolbar, stream and PTZ-panel input to that player, and
 * addClick and getDeviceList let an NVR's playing channels be replaced with tag 91. changeDvicePwd
 * is an EventBus subscriber that sorts device replies by command code: password updates restart
 * playback, and parameter replies open or refresh CustomizeParamsPopup. onDestroy releases the
 * local session that onCreateView's local branch leads to.
 */
package com.fenlenia.lsplat.loVedork.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.base.Action;
import com.fenlenia.lsplat.loVedork.bean.DeviceListEvent;
import com.fenlenia.lsplat.loVedork.ui.activity.SingDeviceManagerActivity;
import com.fenlenia.lsplat.loVedork.utils.ButtonUtils;
import com.fenlenia.lsplat.loVedork.utils.ToastUtils;
import com.fenlenia.lsplat.loVedork.widget.pop.CustomizeParamsPopup;
import com.fenlenia.lsplat.work.mode.DeviceNativeInfo;
import com.fenlenia.lsplat.work.mode.EqupInfo;
import com.fenlenia.lsplat.work.mode.NvrChannelInfo;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.log.KLog;
import com.player.view.ScrollPagePlayerView;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * sn 登录 预览
 *
 */
public class SNPreViewFragment  extends PreviewFragment{

    /**
     * Device read from the arguments; stays null when onCreateView returns early, which addClick
     * and onDestroy check before using it.
     */
    private EqupInfo equpInfo;
    /**
     * Reference to this fragment, set in onCreateView, so the anonymous Runnables in
     * changeDvicePwd can pass the fragment to CustomizeParamsPopup, where "this" would be the
     * Runnable.
     */
    private SNPreViewFragment snPreViewFragment;
    /**
     * Root view kept so the parameter callbacks can find R.id.review_layout to anchor the popup;
     * null when the arguments carry no device.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The showing flag is set before the early returns, so it is true even when no view is
        // built.
        setShowing(true);
        setNeedFavoritesView(false);
        view = null;
        snPreViewFragment = this;
        Bundle bundle = getArguments();
        // With no arguments or no device under the key, the fragment returns a null view and shows
        // nothing.
        if(bundle==null || bundle.get("sn_login_play_device_key")==null){
            return view;
        }
        equpInfo = (EqupInfo)bundle.getSerializable("sn_login_play_device_key");
        if(equpInfo==null){
            return view;
        }
        if(!equpInfo.isLocalePlayer()) {
            view = init(R.layout.sn_preview_fg_layout);
        }else{
            // In the local branch the native session for this device id is deleted before the
            // local layout is built.
            NativeMediaPlayer.JniDeleteDevSession(equpInfo.getEqupId());
            view = init(R.layout.locale_preview_fg_layout);
        }
        // Final so the posted Runnables can capture it; for an IPC it is filled inside the
        // Runnable, for an NVR before posting.
        final List<EqupInfo> resource = new ArrayList<>();
        if(equpInfo.isIPC()){
            if(getScrollPagePlayView()!=null){
                // Posting queues the setup on the player view's message queue, so it runs on the
                // UI thread after the current view creation has finished.
                getScrollPagePlayView().post(new Runnable() {
                    @Override
                    public void run() {
                        getScrollPagePlayView().setScreenNumber(1);
                        screenTextNum(1);
                        getScrollPagePlayView().addMode(128);
                        getScrollPagePlayView().add2Play();
                        resource.add(equpInfo);
                        getScrollPagePlayView().setResource(resource);
                    }
                });
            }
        }else{
            //如果是nvr 则把所有通道显示在播放器中
            int channelSum = equpInfo.getChannelSum();
            // Channels are numbered from 1; with a channel sum of 4 the loop adds four clones with
            // mode 1 to 4, each named by getChannelOrderName, and a sum of 0 leaves the list
            // empty.
            for(int i=1;i<=channelSum;i++){
                EqupInfo nEqupInfo = equpInfo.clone();
                nEqupInfo.setMode(i);
                nEqupInfo.setChannelName(equpInfo.getChannelOrderName(i));
                resource.add(nEqupInfo);
            }
            getScrollPagePlayView().post(new Runnable() {
                @Override
                public void run() {
                    //刷新播放器
                    getScrollPagePlayView().setResource(resource);
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The four split-screen buttons share one fast-click check before the inner switch maps
        // each id to a pane count of 1, 4, 9 or 16.
        switch (view.getId()) {
            case R.id.four_screen:
            case R.id.nine_screen:
            case R.id.one_screen:
            case R.id.sixteen_screen:
                if(ButtonUtils.isFastClick()){
                    break;
                }
                switch(view.getId()){
                    case R.id.four_screen:
                        screenTextNum(4);
                        break;
                    case R.id.nine_screen:
                        screenTextNum(9);
                        break;
                    case R.id.one_screen:
                        screenTextNum(1);
                        break;
                    case R.id.sixteen_screen:
                        screenTextNum(16);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.land_favorites:
            case R.id.favorites:
                if(scrollPagePlayView!=null){
                    scrollPagePlayView.chooseFavoritesAction();
                }
                break;
            case R.id.flunt:
                // The stream popup opens only while checkPlaying reports playback; false is passed
                // for the portrait button and true for the landscape one.
                if(ScrollPagePlayerView.checkPlaying(onPlay)){
                    showPop(false);
                }
                break;
            case R.id.land_fluent:
                if(ScrollPagePlayerView.checkPlaying(onPlay)){
                    showPop(true);
                }
                break;
            case R.id.ptz_prew:
            case R.id.land_ptz_prew:
                // Portrait and landscape PTZ buttons share the portrait id as the debounce key, so
                // a tap on either blocks a quick second tap on both.
                if(ButtonUtils.isFastDoubleClick(R.id.ptz_prew)){
                    break;
                }
                // In landscape only the landscape PTZ panel is toggled; in portrait the PTZ panel
                // and the normal toolbar are swapped so only one of them is visible.
                if(screenIsLand){
                    if(mUtcLlLand.getVisibility()!=View.VISIBLE) {
                        mUtcLlLand.setVisibility(View.VISIBLE);
                    }else{
                        mUtcLlLand.setVisibility(View.GONE);
                    }
                }else{
                    if(mUtcLl.getVisibility()!=View.VISIBLE){
                        mUtcLl.setVisibility(View.VISIBLE);
                        mNotUtcLl.setVisibility(View.GONE);
                    }else{
                        mUtcLl.setVisibility(View.GONE);
                        mNotUtcLl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.video_prew:
            case R.id.land_video_prew:
                // The portrait PTZ panel is closed first, so recording always returns the toolbar.
                if(mUtcLl.getVisibility()==View.VISIBLE){
                    mUtcLl.setVisibility(View.GONE);
                    mNotUtcLl.setVisibility(View.VISIBLE);
                }
                if(ScrollPagePlayerView.checkPlaying(onPlay)){
                    if(ButtonUtils.isFastDoubleClick(R.id.video_prew)){
                        break;
                    }
                    // Storage permission is requested with code 1 here and with code 2 for the
                    // screenshot button, which is how the two requests are told apart.
                    checkThePermisson(getContext(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1,getString(R.string.write_permi));
                }
                break;
            case R.id.screen_prew:
            case R.id.land_screen_prew:
                mScreenPrew.setText(getString(R.string.screen));
                if(mUtcLl.getVisibility()==View.VISIBLE){
                    mUtcLl.setVisibility(View.GONE);
                    mNotUtcLl.setVisibility(View.VISIBLE);
                }
                if(ScrollPagePlayerView.checkPlaying(onPlay)){
                    if(ButtonUtils.isFastDoubleClick(R.id.video_prew)){
                        break;
                    }
                    checkThePermisson(getContext(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2,getString(R.string.write_permi));
                }
                break;
            case R.id.mute_prew:
            case R.id.land_mute_prew:
                if(ButtonUtils.isFastDoubleClick(R.id.mute_prew)){
                    break;
                }
                if(mUtcLl.getVisibility()==View.VISIBLE){
                    mUtcLl.setVisibility(View.GONE);
                    mNotUtcLl.setVisibility(View.VISIBLE);
                }
                scrollPagePlayView.volume();
                break;
            case R.id.close_prew:
            case R.id.land_close_prew:
                //关闭播放器
                if(ButtonUtils.isFastDoubleClick(R.id.close_prew)){
                    break;
                }
                if(mUtcLl.getVisibility()==View.VISIBLE){
                    mUtcLl.setVisibility(View.GONE);
                    mNotUtcLl.setVisibility(View.VISIBLE);
                }
                scrollPagePlayView.closePlayChoose();
                break;
            case R.id.close_all_prew:
            case R.id.land_close_all_prew:
                //关闭播放器
                if(ButtonUtils.isFastDoubleClick(R.id.close_all_prew)){
                    break;
                }
                if(mUtcLl.getVisibility()==View.VISIBLE){
                    mUtcLl.setVisibility(View.GONE);
                    mNotUtcLl.setVisibility(View.VISIBLE);
                }
                scrollPagePlayView.allPlayClose();
                break;
            case R.id.no_img:
                Action.startImageActivity(getContext());
                break;
            case R.id.bd_txt:
            case R.id.bd_resolution:
                // Any open stream or customize popup is dismissed before switching. The label
                // follows checkSuperHighStream: with a super-high stream this button shows
                // hd_text, otherwise bd_text; switchStream is given 1 here, 0 for HD and 2 for
                // fluent.
                if(popup!=null){
                    popup.dismiss();
                }
                if(customizeDevicePopup!=null){
                    customizeDevicePopup.dismiss();
                }
                mFlunt.setText(scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.hd_text):getString(R.string.bd_text));
                mLand_fluent.setText(scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.hd_text):getString(R.string.bd_text));
                scrollPagePlayView.switchStream(1);
                //切换
                Toast.makeText(getContext(), scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.hd_text):getString(R.string.bd_text),Toast.LENGTH_SHORT).show();
                break;
            case R.id.hd_txt:
            case R.id.hd_resolution:
                //大流
                if(popup!=null){
                    popup.dismiss();
                }
                if(customizeDevicePopup!=null){
                    customizeDevicePopup.dismiss();
                }
                // With a super-high stream the HD button reads fhd, otherwise hd_text.
                mFlunt.setText(scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.fhd):getString(R.string.hd_text));
                mLand_fluent.setText(scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.fhd):getString(R.string.hd_text));
                scrollPagePlayView.switchStream(0); //大流
                Toast.makeText(getContext(), scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.fhd):getString(R.string.hd_text),Toast.LENGTH_SHORT).show();
                break;
            case R.id.flu_txt:
            case R.id.flu_resolution:
                if(popup!=null){
                    popup.dismiss();
                }
                if(customizeDevicePopup!=null){
                    customizeDevicePopup.dismiss();
                }
                // With a super-high stream the fluent button reads bd_text, otherwise fluency_tv.
                mFlunt.setText(scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.bd_text):getString(R.string.fluency_tv));
                mLand_fluent.setText(scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.bd_text):getString(R.string.fluency_tv));
                scrollPagePlayView.switchStream(2); //小流
                Toast.makeText(getContext(), scrollPagePlayView!=null && scrollPagePlayView.checkSuperHighStream()?getString(R.string.bd_text):getString(R.string.fluency_tv),Toast.LENGTH_SHORT).show();
                break;
            case R.id.customize_txt:
                if(customizeDevicePopup!=null){
                    customizeDevicePopup.dismiss();
                }
                // The selected pane's device is used; with none selected the method returns before
                // the progress dialog is shown, so no dialog is left open.
                mEqupInfo = scrollPagePlayView.getCurrentDevice(); //当前选中设备
                System.out.println("PreviewFragment=="+mEqupInfo);
                if(mEqupInfo==null){
                    return;
                }
                showProgressDialog();
                // IPC and NVR parameters use separate requests; changeDvicePwd handles their
                // replies under commands 1001 and 4003, which dismiss the dialog and open the
                // popup.
                if(mEqupInfo.isIPC()){  //ipc 获取设备参数
                    requestDeviceInfo(mEqupInfo);
                }else {
                    requestChannelInfo(mEqupInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The local session is released on destroy; there is none if onCreateView returned early.
        if(equpInfo!=null && equpInfo.isLocalePlayer()){
            NativeMediaPlayer.JniDeleteDevLocalSession(equpInfo.getEqupId());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each PTZ control, portrait or landscape, sends utcControl a fixed code: add 0, less 1,
        // up 2, down 3, left 4, right 5, ok 6. The MotionEvent itself is passed along, so the
        // player sees both press and release.
        switch(view.getId()){
            case R.id.utc_less:
            case R.id.utc_less_land:
                if(scrollPagePlayView!=null)
                    scrollPagePlayView.utcControl(1,motionEvent);
                break;
            case R.id.utc_add:
            case R.id.utc_add_land:
                if(scrollPagePlayView!=null)
                    scrollPagePlayView.utcControl(0,motionEvent);
                break;
            case R.id.utc_up_img:
            case R.id.utc_up_img_land:
                if(scrollPagePlayView!=null)
                    scrollPagePlayView.utcControl(2,motionEvent);
                break;
            case R.id.utc_left_img:
            case R.id.utc_left_img_land:
                if(scrollPagePlayView!=null)
                    scrollPagePlayView.utcControl(4,motionEvent);
                break;
            case R.id.utc_right_img:
            case R.id.utc_right_img_land:
                if(scrollPagePlayView!=null)
                    scrollPagePlayView.utcControl(5,motionEvent);
                break;
            case R.id.utc_down_img:
            case R.id.utc_down_img_land:
                if(scrollPagePlayView!=null)
                    scrollPagePlayView.utcControl(3,motionEvent);
                break;
            case R.id.utc_ok_tx:
            case R.id.utc_ok_tx_land:
                if(scrollPagePlayView!=null)
                    scrollPagePlayView.utcControl(6,motionEvent);
                break;
            default:
                break;
        }
        // Returning true consumes every touch, so these views do not go on to their own touch
        // handling.
        return true;
    }

    @Override
    public void playCheckError(EqupInfo equpInfo,boolean checkError) {
        // A failed credential check shows the account and password error and finishes the host
        // activity; nothing happens once the fragment is detached.
        if(getActivity()!=null) {
            ToastUtils.ToastMessage(getContext(), getString(R.string.device_account_password_error));
            getActivity().finish();
        }
    }

    @Override
    public void addClick() {
        if(equpInfo!=null) {
            // An IPC restarts all panes; an NVR opens the device manager with its currently
            // playing devices and tag 91, and the chosen channels come back through getDeviceList.
            if (equpInfo.isIPC()) {
                if(getScrollPagePlayView()!=null) {
                    getScrollPagePlayView().playAll();
                }
            } else {
                SingDeviceManagerActivity.start(this,equpInfo,getScrollPagePlayView().getPlayerDevices(),91);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceList(DeviceListEvent event){
        // Only events with tag 91 and second tag 1 are taken, so device-list events meant for
        // other screens are ignored.
        if(event==null || event.getTag()!=91 || event.getTag2()!=1){
            return;
        }
            scrollPagePlayView.setResource(event.getObj());
    }

    //更新设备密码回调
    @Override
    @Subscribe
    public void changeDvicePwd(final Result result) {
        // A null result only closes the progress dialog.
        if(result==null){
            dismissProgressDialog();
            return;
        }
        // Commands 2036 and 2048 are password updates and are handled on the posting thread, since
        // this subscriber sets no thread mode.
        if(result.getCmd() == 2036 ||
                result.getCmd() == 2048) {
            //更新密码
            KLog.getInstance().e("PreviewFragment----changeDvicePwd--result--- %s",result).print();
            if (result.getExecResult() == 0) {
                // Playback restarts only if the fragment is showing and not paused, after a 1500
                // ms sleep on the current thread; only command 2036 shows the success toast.
                if(isShowing() && !isRunPause()){
                    try{
                        Thread.sleep(1500);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    scrollPagePlayView.playAll();
                    if (result.getCmd() == 2036) {
                        ToastUtils.ToastMessage(getActivity(),getString(R.string.action_success));
                    }
                }
            } else { //设置失败
                // A failure is passed to handleError only while showing, but the dialog below is
                // closed in both cases.
                if(isShowing()) {
                    handleError(result.getExecResult(),result.getCmd(),result.getObj());
                }
            }
            dismissProgressDialog();
        }else if(result.getCmd() == 4003) { //获取nvr 自定义参数信息回调
            // The NVR parameter reply is handled inside a Runnable posted through BitdogInterface
            // with argument 3. The dialog is closed before the showing and pause check, so it
            // never stays open.
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if(!isShowing() || isRunPause()){
                        return;
                    }
                    if (result.getExecResult() == 0) {
                        mNvrChannelInfo = (NvrChannelInfo) result.getObj();
                        // A reply for a device other than the one now selected is dropped, so a
                        // late answer cannot open a popup for the wrong channel.
                        if (mNvrChannelInfo == null || scrollPagePlayView.getCurrentDevice() == null ||
                                !mNvrChannelInfo.getDevice_id().equals(scrollPagePlayView.getCurrentDevice().getEqupId())) {
                            return;
                        }
                        // The popup needs exactly three stream entries; a null list or any other
                        // size shows the not-supported toast.
                        if(mNvrChannelInfo.getStream()==null || mNvrChannelInfo.getStream().size()!=3){
                            ToastUtils.ToastMessage(getContext(),getString(R.string.device_not_support_customize));
                            return;
                        }
                        customizeParamsPopup = (CustomizeParamsPopup)new CustomizeParamsPopup(snPreViewFragment,mEqupInfo,mNvrChannelInfo.getStream(),mNvrChannelInfo.getEnable(),scrollPagePlayView.checkSuperHighStream()).createPopup();
                        if(customizeParamsPopup!=null && !customizeParamsPopup.getPopupWindow().isShowing()){
                            customizeParamsPopup.showAtLocation(view.findViewById(R.id.review_layout), Gravity.BOTTOM, 0, 0);
                        }
                    } else if(result.getExecResult() == -1){
                        ToastUtils.ToastMessage(getContext(),getString(R.string.request_device_info_failed));
                    }else { //设置失败
                        handleError(result.getExecResult(),result.getCmd(),result.getObj());
                    }
                }
            },3);
        }else if(result.getCmd() == 4004) { //设置nvr 自定义参数信息回调
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if(!isShowing() || isRunPause()){
                        return;
                    }
                    // On a successful NVR set, an open customize popup is refreshed with the
                    // returned streams and enable flag; nothing happens if it was never created or
                    // is closed.
                    if (result.getExecResult() == 0) {
                        mNvrChannelInfo = (NvrChannelInfo) result.getObj();
                        if (mNvrChannelInfo == null || customizeParamsPopup==null) {
                            return;
                        }
                        if(customizeParamsPopup.isShowing()) {
                            customizeParamsPopup.notifyData(mNvrChannelInfo.getStream(),mNvrChannelInfo.getEnable());
                        }
                    }else { //设置失败
                        handleError(result.getExecResult(),result.getCmd(),result.getObj());
                    }
                }
            },3);
        }else if(result.getCmd() == 1001) { //获取ipc 自定义参数信息回调
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if(!isShowing() || isRunPause()){
                        return;
                    }
                    if (result.getExecResult() == 0) {
                        mDeviceNativeInfo = (DeviceNativeInfo) result.getObj();
                        // The serial number must match the current device's id, so IPC replies for
                        // a pane that is no longer selected are ignored.
                        if (mDeviceNativeInfo == null || scrollPagePlayView.getCurrentDevice() == null ||
                                !mDeviceNativeInfo.getSerialNum().equals(scrollPagePlayView.getCurrentDevice().getEqupId())) {
                            return;
                        }
                        // The same parameter reply also serves talk requests. When isTalkClick is
                        // set, talk opens only if the talk popup is showing, with -1 for the input
                        // sample rate becoming 8000 and 16000 passed as is. The flag is cleared
                        // and the method returns, so a talk request never opens the customize
                        // popup.
                        if(isTalkClick){
                            if(talkPopup!=null && talkPopup.isShowing()){
                                scrollPagePlayView.openTalk(mDeviceNativeInfo.getInputSampleRate()==-1?8000:mDeviceNativeInfo.getInputSampleRate());
                            }
                            isTalkClick = false;
                            return;
                        }
                        if(mDeviceNativeInfo.getStream()==null || mDeviceNativeInfo.getStream().size()!=3){
                            ToastUtils.ToastMessage(getContext(),getString(R.string.device_not_support_customize));
                            return;
                        }
                        customizeParamsPopup = (CustomizeParamsPopup)new CustomizeParamsPopup(snPreViewFragment,mEqupInfo,mDeviceNativeInfo.getStream(),mDeviceNativeInfo.getEnable(),scrollPagePlayView.checkSuperHighStream()).createPopup();
                        if(customizeParamsPopup!=null && !customizeParamsPopup.getPopupWindow().isShowing()){
                            customizeParamsPopup.showAtLocation(view.findViewById(R.id.review_layout), Gravity.BOTTOM, 0, 0);
                        }
                    } else if(result.getExecResult() == -1){
                        ToastUtils.ToastMessage(getContext(),getString(R.string.request_device_info_failed));
                    }else { //设置失败
                        handleError(result.getExecResult(),result.getCmd(),result.getObj());
                    }
                }
            },3);
        }else if(result.getCmd() == 1002) { //设置ipc 自定义参数信息回调
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if(!isShowing() || isRunPause()){
                        return;
                    }
                    if (result.getExecResult() == 0) {
                        // A successful IPC set refreshes an open customize popup the same way as
                        // the NVR branch.
                        mDeviceNativeInfo = (DeviceNativeInfo) result.getObj();
                        if (mDeviceNativeInfo == null || customizeParamsPopup==null) {
                            return;
                        }
                        if(customizeParamsPopup.isShowing()) {
                            customizeParamsPopup.notifyData(mDeviceNativeInfo.getStream(), mDeviceNativeInfo.getEnable());
                        }
                    }else { //设置失败
                        handleError(result.getExecResult(),result.getCmd(),result.getObj());
                    }
                }
            },3);
        }
    }
}
