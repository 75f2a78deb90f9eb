/*
 * VR preview for a device passed in the arguments under "sn_login_play_device_key": the layout
 * depends on the locale-player flag, and the player view receives a single-entry list after the
 * view is built. A failed credential check closes the host activity, and addClick restarts all
 * panes.
 */
package com.fenlenia.lsplat.loVedork.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.utils.ToastUtils;
import com.fenlenia.lsplat.work.mode.EqupInfo;

import java.util.ArrayList;
import java.util.List;

/***
 * sn 登录 VR 预览
 *
 */
public class SnVrFragment extends VRFragment {

    private EqupInfo equpInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setShowing(true);
        Bundle bundle = getArguments();
        // Missing arguments or a missing device give a null view, although showing has already
        // been set.
        if(bundle==null || bundle.get("sn_login_play_device_key")==null){
            return null;
        }
        equpInfo = (EqupInfo)bundle.getSerializable("sn_login_play_device_key");
        if(equpInfo==null){
            return null;
        }

        View view;
        if(!equpInfo.isLocalePlayer()) {
            view = init(R.layout.sn_vr_fg_layout);
        }else{
            view = init(R.layout.locale_vr_fg_layout);
        }
        final List<EqupInfo> resource = new ArrayList<>();
            // The one-device list is filled inside the posted Runnable, which runs on the UI
            // thread once view creation has finished.
            if(getScrollPagePlayView()!=null){
                getScrollPagePlayView().post(new Runnable() {
                    @Override
                    public void run() {
                        resource.add(equpInfo);
                        getScrollPagePlayView().setResource(resource);
                    }
                });
            }
        return view;
    }

    @Override
    public void playCheckError(EqupInfo equpInfo,boolean checkError) {
        if(getActivity()!=null) {
            ToastUtils.ToastMessage(getContext(), getString(R.string.device_account_password_error));
            getActivity().finish();
        }
    }

    @Override
    public void addClick() {
        if(getScrollPagePlayView()!=null) {
            getScrollPagePlayView().playAll();
        }
    }
}
