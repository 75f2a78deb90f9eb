/*
 * Binds each AlarmDeviceInfo in data to a row inflated from item_event_device, whose root the
 * holder takes as its only TextView. TextUtils.isEmpty treats a null name like an empty one, so
 * both show the id.
 */
package com.fenlenia.lsplat.loVedork.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.work.mode.AlarmDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/** The devices that have alarm events: a row shows the device's name, or its id. */
public class EventRecycleAdapter extends RecyclerView.Adapter<EventRecycleAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty so the list shows no rows before setData.
     */
    private List<AlarmDeviceInfo> data = new ArrayList<>();

    public EventRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AlarmDeviceInfo> data) {
        // Only swaps the list; rows change on screen after a notify call on this adapter.
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_event_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlarmDeviceInfo device = data.get(position);
        holder.name.setText(TextUtils.isEmpty(device.getDevice_name()) ? device.getDevice_id() : device.getDevice_name());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
