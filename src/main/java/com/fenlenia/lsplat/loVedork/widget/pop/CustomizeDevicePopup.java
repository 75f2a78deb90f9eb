/*
 * Shows a full-width drop-down offering the resolution options other than the current one, plus a
 * customize option. Labels follow the same fhd mapping as the stream picker, and visibility starts
 * from the caller's three flags. The option whose label equals mFluent is then hidden, and
 * customize appears only when that option is the flu view. Click handlers come from the caller
 * through chained setters, which need initViews to have run first.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlenia.lsplat.loVedork.R;

public class CustomizeDevicePopup extends BaseCustomPopup {
    private String mFluent;
    private boolean hdVisible;
    private boolean bdVisible;
    private boolean fluVisible;
    private boolean fhd;
    private TextView bd,hd,flu,customize;
    private Context context;

    /**
     * mFluent must not be null, since initViews calls equals on it; fhd selects which label set
     * the three views use.
     */
    public CustomizeDevicePopup(Context context, String mFluent, boolean hdVisible, boolean bdVisible, boolean fluVisible, boolean fhd) {
        super(context);
        this.context = context;
        this.mFluent = mFluent;
        this.hdVisible = hdVisible;
        this.bdVisible = bdVisible;
        this.fluVisible = fluVisible;
        this.fhd = fhd;
    }

    @Override
    protected void initAttributes() {
        // Width is MATCH_PARENT, unlike the wrapped width of the other drop-downs, so the popup
        // asks for full width.
        setContentView(R.layout.pop_customize_device, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_expand_anim_up)
                .setOutsideTouchable(true)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view) {
        bd = getView(R.id.bd_txt);
        hd = getView(R.id.hd_txt);
        flu = getView(R.id.flu_txt);
        customize = getView(R.id.customize_txt);
        bd.setText(context.getString(fhd?R.string.hd_text:R.string.bd_text));
        hd.setText(context.getString(fhd?R.string.fhd:R.string.hd_text));
        flu.setText(context.getString(fhd?R.string.bd_text:R.string.fluency_tv));
        hd.setVisibility(hdVisible?View.VISIBLE:View.GONE);
        bd.setVisibility(bdVisible?View.VISIBLE:View.GONE);
        flu.setVisibility(fluVisible?View.VISIBLE:View.GONE);
        // Customize starts hidden and is shown only in the third branch below. For example, with
        // fhd false and mFluent equal to fluency_tv, flu is hidden and customize is shown.
        customize.setVisibility(View.GONE);
        // A match hides the current option even if its flag made it visible; no match leaves the
        // flag-based visibility unchanged.
        if (mFluent.equals(context.getString(fhd?R.string.hd_text:R.string.bd_text))){
            bd.setVisibility(View.GONE);
        }else if (mFluent.equals(context.getString(fhd?R.string.fhd:R.string.hd_text))){
            hd.setVisibility(View.GONE);
        }else if (mFluent.equals(context.getString(fhd?R.string.bd_text:R.string.fluency_tv))){
            flu.setVisibility(View.GONE);
            customize.setVisibility(View.VISIBLE);
        }
    }

    public CustomizeDevicePopup bdTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            bd.setOnClickListener(listener);
        }
        return this;
    }

    public CustomizeDevicePopup hdTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            hd.setOnClickListener(listener);
        }
        return this;
    }

    public CustomizeDevicePopup fluTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            flu.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * A null listener is ignored. The listener is attached even while customize is hidden, so it
     * only matters in the case that shows the view.
     */
    public CustomizeDevicePopup customizeTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            customize.setOnClickListener(listener);
        }
        return this;
    }
}
