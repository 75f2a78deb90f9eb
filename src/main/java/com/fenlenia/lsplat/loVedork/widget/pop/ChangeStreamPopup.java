/*
 * Shows a drop-down of up to three resolution options, hides the ones the caller marks unavailable
 * and colours the current one. The fhd flag shifts the labels by one step. Without it the bd, hd
 * and flu views read bd_text, hd_text and fluency_tv; with it they read hd_text, fhd and bd_text.
 * initViews compares the current label mFluent with each view's label to pick the highlighted
 * view, then optionally resizes the views from a template. Click handling comes from the caller
 * through chained setters, which need initViews to have run first.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.utils.SizeUtils;

public class ChangeStreamPopup extends BaseCustomPopup {
    /**
     * Label of the stream in use, compared by string equality with the localized labels. It must
     * not be null, since initViews calls equals on it.
     */
    private String mFluent;
    private boolean hdVisible;
    private boolean bdVisible;
    private boolean fluVisible;
    private boolean fhd;
    private TextView bd,hd,flu;
    private Context context;
    private ViewGroup.LayoutParams lp;

    public ChangeStreamPopup(Context context, ViewGroup.LayoutParams lp, String mFluent, boolean hdVisible, boolean bdVisible, boolean fluVisible) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.mFluent = mFluent;
        this.hdVisible = hdVisible;
        this.bdVisible = bdVisible;
        this.fluVisible = fluVisible;
    }

    /**
     * Same as the six-argument form plus fhd; the shorter constructor leaves fhd false, which
     * selects the plain label set.
     */
    public ChangeStreamPopup(Context context, ViewGroup.LayoutParams lp, String mFluent, boolean hdVisible, boolean bdVisible, boolean fluVisible,boolean fhd) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.mFluent = mFluent;
        this.hdVisible = hdVisible;
        this.bdVisible = bdVisible;
        this.fluVisible = fluVisible;
        this.fhd = fhd;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.pop_resolution, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_expand_anim_up)
                .setOutsideTouchable(true)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view) {
        bd = getView(R.id.bd_resolution);
        hd = getView(R.id.hd_resolution);
        flu = getView(R.id.flu_resolution);
        // Each label uses the same ternary as its matching comparison below, so text and highlight
        // stay in step. For example, with fhd true, bd shows hd_text and is highlighted when
        // mFluent equals hd_text.
        bd.setText(context.getString(fhd?R.string.hd_text:R.string.bd_text));
        hd.setText(context.getString(fhd?R.string.fhd:R.string.hd_text));
        flu.setText(context.getString(fhd?R.string.bd_text:R.string.fluency_tv));
        // Visibility is applied independently of the highlight, so a hidden view can still be the
        // one coloured as current.
        hd.setVisibility(hdVisible?View.VISIBLE:View.GONE);
        bd.setVisibility(bdVisible?View.VISIBLE:View.GONE);
        flu.setVisibility(fluVisible?View.VISIBLE:View.GONE);
        // The matched view gets #e60012 and the other two get #b0b0b0. If mFluent matches none of
        // the labels, all three keep the layout's own colours.
        if (mFluent.equals(context.getString(fhd?R.string.hd_text:R.string.bd_text))){
            bd.setTextColor(Color.parseColor("#e60012"));
            hd.setTextColor(Color.parseColor("#b0b0b0"));
            flu.setTextColor(Color.parseColor("#b0b0b0"));
        }else if (mFluent.equals(context.getString(fhd?R.string.fhd:R.string.hd_text))){
            bd.setTextColor(Color.parseColor("#b0b0b0"));
            hd.setTextColor(Color.parseColor("#e60012"));
            flu.setTextColor(Color.parseColor("#b0b0b0"));
        }else if (mFluent.equals(context.getString(fhd?R.string.bd_text:R.string.fluency_tv))){
            bd.setTextColor(Color.parseColor("#b0b0b0"));
            hd.setTextColor(Color.parseColor("#b0b0b0"));
            flu.setTextColor(Color.parseColor("#e60012"));
        }

        // One LinearLayout.LayoutParams copied from lp is shared by all three views and fixed at
        // 50 by 40 dp in pixels; a null lp leaves the layout sizes.
        if (lp != null){
            LinearLayout.LayoutParams lParms = new LinearLayout.LayoutParams(lp);
            lParms.width = SizeUtils.dp2px(50,context);
            lParms.height = SizeUtils.dp2px(40,context);
            this.bd.setLayoutParams(lParms);
            this.hd.setLayoutParams(lParms);
            this.flu.setLayoutParams(lParms);
        }
    }

    /**
     * Each setter ignores a null listener and returns this for chaining.
     */
    public  ChangeStreamPopup bdTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            bd.setOnClickListener(listener);
        }
        return this;
    }

    public ChangeStreamPopup hdTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            hd.setOnClickListener(listener);
        }
        return this;
    }

    public ChangeStreamPopup fluTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            flu.setOnClickListener(listener);
        }
        return this;
    }


}
