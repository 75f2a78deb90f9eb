/*
 * Keeps the shown files and, apart from them, the files the user marked; every change to either
 * passes through notifyChanged, which redraws the grid and reports the marked count and total to
 * the listener. setCanChoose turns edit mode on or off and empties the marks either way, and cell
 * taps toggle marks only while it is on.
 */
package com.fenlenia.lsplat.loVedork.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlenia.lsplat.loVedork.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The grid of local recordings; in edit mode a tap marks or unmarks a cell. */
public class DownloadAdapter extends BaseAdapter {
    private final Context context;
    private List<File> datas;
    private final List<File> chosen = new ArrayList<>();
    private boolean canChoose;
    private ChooseStatusListener listener;

    public DownloadAdapter(Context context, List<File> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(List<File> datas) {
        this.datas = datas;
        // Marks on files no longer listed are dropped, matched by File equality; e.g. marked {a,
        // b} and a new list {b, c} leave {b}, reported as 1 of 2.
        chosen.retainAll(datas);
        notifyChanged();
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
        chosen.clear();
        notifyChanged();
    }

    public List<File> getChoose() {
        // A copy, so callers can keep it while the marks change.
        return new ArrayList<>(chosen);
    }

    public void chooseAll() {
        // Cleared first so files marked earlier aren't added twice.
        chosen.clear();
        chosen.addAll(datas);
        notifyChanged();
    }

    public void removeAllChoose() {
        chosen.clear();
        notifyChanged();
    }

    public void setChooseStatusListener(ChooseStatusListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.chooseStatus(chosen.size(), datas.size());
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public File getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        }
        final File file = datas.get(position);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(file.getName());
        CheckBox mark = convertView.findViewById(R.id.choose_mark);
        mark.setVisibility(canChoose ? View.VISIBLE : View.GONE);
        // Set on every bind because grid views are reused for other files.
        mark.setChecked(chosen.contains(file));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canChoose) return;
                // remove returns false when the file wasn't marked, so one tap adds it and the
                // next removes it.
                if (!chosen.remove(file)) {
                    chosen.add(file);
                }
                notifyChanged();
            }
        });
        return convertView;
    }

    public interface ChooseStatusListener {
        void chooseStatus(int num, int total);
    }
}
