/*
 * Shows the files that FileManager finds in one media directory as a grid, newest first, and lets
 * the user enter a selection mode to delete some or all of them. initData runs only from doAction
 * with action id 1, which is the id passed to checkThePermisson in onResume, and from MyHandler
 * after a delete. A delete removes the files at once. A background thread then sleeps and posts a
 * message to MyHandler, which leaves selection mode and rescans the directory on the handler's
 * thread. The adapter reports selection counts through chooseStatus, which keeps isSelectAll and
 * the select-all button in step.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.base.BaseActivity;
import com.fenlenia.lsplat.loVedork.ui.adapter.DownloadAdapter;
import com.fenlenia.lsplat.loVedork.ui.view.TitleView;
import com.fenlenia.lsplat.loVedork.utils.ToastUtils;
import com.fenlenia.lsplat.work.file.FileManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadActivity extends BaseActivity implements View.OnClickListener,DownloadAdapter.ChooseStatusListener {

    private TitleView mTitle;
    private LinearLayout mVideoBottomLl;
    private GridView mGridImage;
    private TextView mSeleceAll,mDeleteBtn;
    /**
     * True while selection mode is on; the title's right text flips it, and MyHandler sets it back
     * to false after a delete.
     */
    private boolean isCanEditorVideo = false;
    private DownloadAdapter mAdapter;
    /**
     * Only chooseStatus writes this flag; the select-all click reads it but never flips it.
     */
    private boolean isSelectAll = false;
    private List<File> downloadFiles;
    /**
     * Limits the permission check to the first onResume, so later resumes skip it.
     */
    private boolean isFirstEnter = true;
    /**
     * Bound to the looper of the thread that runs initView, which is the main thread because
     * onCreate calls it, so handleMessage may touch views.
     */
    private MyHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initView();
    }

    private void initView(){
        mTitle= findViewById(R.id.download_title);
        mSeleceAll= findViewById(R.id.selece_all);
        mDeleteBtn= findViewById(R.id.delete_btn);
        mVideoBottomLl= findViewById(R.id.image_bottom_ll);
        mGridImage= findViewById(R.id.grid_image);
        mGridImage.setEmptyView(findViewById(R.id.no_msg_text));
        mTitle.setTitle(getString(R.string.download));
        mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTitleRightText(R.string.edit);
        mTitle.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing does nothing until initData has built an adapter, so taps before any
                // files load are ignored.
                if (mAdapter == null) return;
                // Each tap switches between edit mode, with the bottom bar visible and the cancel
                // text, and normal mode, with the bar hidden and the edit text.
                if (isCanEditorVideo) {
                    mTitle.setTitleRightText(R.string.edit);
                    mVideoBottomLl.setVisibility(View.GONE);
                    isCanEditorVideo = !isCanEditorVideo;
                    mAdapter.setCanChoose(isCanEditorVideo);
                } else {
                    mTitle.setTitleRightText(R.string.cancel);
                    mVideoBottomLl.setVisibility(View.VISIBLE);
                    isCanEditorVideo = !isCanEditorVideo;
                    mAdapter.setCanChoose(isCanEditorVideo);
                }
            }
        });
        mSeleceAll.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        handler = new MyHandler(Looper.myLooper());
    }

    private void initData(){
        // The list may be null or empty; both cases take the else branch, which hides the grid and
        // the edit text.
        downloadFiles = FileManager.getLinkedFiles(FileManager.getMediaVideoDir(4));
        if (downloadFiles!=null && downloadFiles.size()>=1) {
            // The adapter is built only once; later refreshes hand the new list to setDatas.
            Collections.sort(downloadFiles, new FileComparator());
            if (mAdapter == null) {
                mGridImage.setVisibility(View.VISIBLE);
                mAdapter = new DownloadAdapter(this, downloadFiles);
                mAdapter.setChooseStatusListener(this);
                mTitle.setRightTextVisibility(View.VISIBLE);
                mGridImage.setAdapter(mAdapter);
            } else {
                mAdapter.setDatas(downloadFiles);
            }
        }else{
            mTitle.setRightTextVisibility(View.GONE);
            mGridImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                List<File> chooseList  = mAdapter.getChoose();
                if (chooseList == null || chooseList.size()==0){
                    ToastUtils.ToastMessage(this,getString(R.string.select_videos));
                    return;
                }
                deleteChoose(chooseList);
                break;
            case R.id.selece_all:
                if (mAdapter == null) return;
                // The label and the adapter's choices change here, but isSelectAll changes only
                // when chooseStatus is called.
                if (!isSelectAll) {
                    mSeleceAll.setText(R.string.select_null);
                    mAdapter.chooseAll();
                } else {
                    mSeleceAll.setText(R.string.select_all);
                    mAdapter.removeAllChoose();
                }
                break;
        }
    }

    private void deleteChoose(final List<File> chooseList){
        // Wait per selected file in milliseconds. For example, three selected files keep the
        // progress dialog up for 3 × 500 = 1500 ms before the reload; files skipped below still
        // count.
        int time = 500;
        // Files that no longer exist are skipped, so they stay in downloadFiles until the reload
        // replaces the list.
        for (File file : chooseList){
            if (file.exists()){
                downloadFiles.remove(file);
                file.delete();
            }
        }

        showProgressDialog();
        // wait in proportion to the number of deleted files, then refresh on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(chooseList.size()*time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final Message message = new Message();
                // handleMessage matches this exact value, so both places must change together or
                // the dialog never closes.
                message.what=20180227;
                handler.sendMessage(message);
            }
        }).start();
    }

    class MyHandler extends Handler{
        private MyHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==20180227){
                dismissProgressDialog();
                mTitle.setTitleRightText(R.string.edit);
                mVideoBottomLl.setVisibility(View.GONE);
                isCanEditorVideo = false;
                mAdapter.setCanChoose(isCanEditorVideo);
                // The reload rescans the directory instead of reusing downloadFiles; if no files
                // remain, the grid and the edit text are hidden.
                initData();
            }
        }
    }

    @Override
    public void chooseStatus(int num, int total) {
        // For example, 5 of 5 chosen sets the button to clear the selection and isSelectAll to
        // true, while 4 of 5 sets it back to select all; 0 of 0 also counts as all chosen.
        if (num==total){
            mSeleceAll.setText(R.string.select_null);
            mSeleceAll.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_unselect_all_3x),null,null);
            isSelectAll = true;
        }else{
            mSeleceAll.setText(R.string.select_all);
            mSeleceAll.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.icon_select_all_3x),null,null);
            isSelectAll = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstEnter){
            checkThePermisson(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1, getString(R.string.write_permi));
        }
        isFirstEnter = false;
    }

    @Override
    public void doAction(int actionID) {
        super.doAction(actionID);
        switch (actionID){
            // Matches the request id 1 passed to checkThePermisson in onResume.
            case 1:
                initData();
                break;
        }
    }

    class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            // newest first
            return Long.compare(rhs.lastModified(), lhs.lastModified());
        }
    }
}
