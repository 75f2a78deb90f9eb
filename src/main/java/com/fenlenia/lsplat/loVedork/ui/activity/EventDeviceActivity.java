/*
 * Lists the devices that have alarm events, using command 3001 on open and again on each
 * pull-to-refresh. refresh only sends the request. The reply reaches the @Subscribe method
 * getEventDevice, which ends the refresh animation and closes the progress dialog opened in
 * onCreate. On success it then hands the list to the adapter inside a Runnable given to
 * BitdogInterface.post.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.base.BaseActivity;
import com.fenlenia.lsplat.loVedork.ui.adapter.EventRecycleAdapter;
import com.fenlenia.lsplat.loVedork.ui.view.RecyclerViewForEmpty;
import com.fenlenia.lsplat.loVedork.ui.view.TitleView;
import com.fenlenia.lsplat.loVedork.utils.MyUtils;
import com.fenlenia.lsplat.work.mode.AlarmDeviceInfo;
import com.fenlenia.lsplat.work.mode.event.AlarmDeviceList;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.sapi.log.KLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class EventDeviceActivity extends BaseActivity {

    private TitleView mTitle;
    private RecyclerViewForEmpty mEventDeviceRecycle;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader mClassicsHeader;
    private EventRecycleAdapter adapter;
    private List<AlarmDeviceInfo> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_devcie);
        initView();
        setPullRefresher();
        // Closed by getEventDevice on a null event or on any 3001 reply; replies for other
        // commands leave it open.
        showProgressDialog();
        refresh();
    }

    private void initView() {
        mTitle = findViewById(R.id.event_device_title);
        mEventDeviceRecycle = findViewById(R.id.event_device_recycle);
        refreshLayout= findViewById(R.id.refreshLayout);
        mTitle.setTitle(getString(R.string.event_msg));
        mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new EventRecycleAdapter(this);
        mEventDeviceRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mEventDeviceRecycle.setAdapter(adapter);
        mEventDeviceRecycle.setEmptyView(findViewById(R.id.no_msg_text));
    }

    private void setPullRefresher() {
        // The cast needs the layout's refresh header to be a ClassicsHeader; any other header type
        // throws ClassCastException here.
        mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        // The pattern comes from a string resource and is formatted in the device's default
        // locale.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat(getString(R.string.last_update), Locale.getDefault()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
    }

    // request the alarm device list; the result arrives in getEventDevice
    private void refresh() {
        BitdogInterface.getInstance().exec(3001, "", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyUtils.setString(this);
    }

    @Subscribe
    public void getEventDevice(final AlarmDeviceList deviceList) {
        if (null == deviceList) {
            // Even a null event stops the spinner, after 1000 ms and marked as failed, and closes
            // the dialog.
            refreshLayout.finishRefresh(1000, false);
            dismissProgressDialog();
            return;
        }
        KLog.getInstance().e("EventDeviceActivity----deviceList----- %s", deviceList).print();
        // Other commands pass through untouched, leaving the spinner and the dialog as they are.
        if (deviceList.getCmd() == 3001) {
            if (deviceList.getResultCode() == 0) {
                // On success the spinner closes sooner, after 500 ms, and is marked as succeeded.
                refreshLayout.finishRefresh(500, true);
                dismissProgressDialog();
                // Stored in a field that the posted Runnable reads when it runs, so it sees the
                // newest reply's list.
                datas = deviceList.getAlarmDeviceLists();
                BitdogInterface.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list replaces the adapter data too, so the empty view shows.
                        if (null != datas) {
                            adapter.setData(datas);
                        }
                        // Runs even when datas is null, so the adapter redraws whatever data it
                        // already held.
                        adapter.notifyDataSetChanged();
                    }
                }, 3);
            } else {
                // On a nonzero result code the refresh ends as failed.
                refreshLayout.finishRefresh(1000, false);
                dismissProgressDialog();
                // The device list from the reply is passed as the last argument to handleError.
                handleError(deviceList.getResultCode(),deviceList.getCmd(), deviceList.getAlarmDeviceLists());
            }
        }
    }
}
