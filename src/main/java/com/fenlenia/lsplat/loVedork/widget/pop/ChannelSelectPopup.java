/*
 * Shows a centred, dimmed list of channel labels in a RecyclerView and reports which row was
 * tapped by its index. initViews sizes the list from the number of entries, sets a vertical
 * LinearLayoutManager and attaches the inner adapter. The adapter reads the same mDatas list and
 * forwards each row click to the public listener field. The caller sets that listener through
 * setChannelItemClickListener before any row is tapped, and calls setTitleText only after
 * initViews has assigned title.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.utils.SizeUtils;

import java.util.List;

public class ChannelSelectPopup extends BaseCustomPopup {

    private RecyclerView mChannelRecycle;
    private Context mContext;
    /**
     * Channel labels, shown one per row. initViews calls size() on this list directly, so it must
     * be non-null even though getItemCount allows null.
     */
    private List<String> mDatas;private TextView title;
    public ChannelSelectPopup(Context context ,List<String> datas) {
        super(context);
        mContext = context;
        mDatas = datas;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.channel_selecr_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(true)
                .setOutsideTouchable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {
        mChannelRecycle = view.findViewById(R.id.channel_recycle);
        ViewGroup.LayoutParams lp = mChannelRecycle.getLayoutParams();
        // Rows are counted at 40 dp each. Up to five entries, the list is exactly as tall as its
        // rows; for example, 3 entries give 120 dp. Beyond five entries, the height is capped at
        // 200 dp and the list scrolls.
        if (mDatas.size() > 5){
            lp.height = SizeUtils.dp2px(200,mContext);
        }else{
            lp.height = SizeUtils.dp2px(mDatas.size()*40,mContext);
        }
        mChannelRecycle.setLayoutParams(lp);
        title = getView(R.id.title_tv);
        mChannelRecycle.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        ChannelAdapter adapter = new ChannelAdapter();
        mChannelRecycle.setAdapter(adapter);
    }

    /**
     * Set from outside. The row click handler calls it without a null check, so it must be
     * assigned before any row is tapped.
     */
    public ChannelItemClickListener listener = null;
    class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the inflater does not apply the layout_ attributes
            // from the item's root view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.channel_item_layout,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelAdapter.ViewHolder holder, int position) {
            holder.deviceId.setText(mDatas.get(position));
            holder.deviceId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, which is the index
                    // into mDatas.
                    listener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives an adapter with no rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView deviceId;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                deviceId = itemView.findViewById(R.id.channel_id);

            }
        }
    }

    public void setChannelItemClickListener(ChannelItemClickListener l){
            listener = l;
    }

    /**
     * Callback that receives the tapped row's index into the list passed to the constructor.
     */
    public interface ChannelItemClickListener{
        void onItemClick(int position);
    }

    public ChannelSelectPopup setTitleText(String txt){
        if (!TextUtils.isEmpty(txt)){
            title.setText(txt);
        }
        return this;
    }

}
