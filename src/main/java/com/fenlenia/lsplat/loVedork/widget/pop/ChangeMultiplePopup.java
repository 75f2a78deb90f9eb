/*
 * Shows a drop-down of six radio buttons for picking a multiple, three plain and three negative,
 * with the current value pre-checked. The constructor stores the context, optional template layout
 * params and the current multiple. initViews then looks up the buttons, checks one of them and,
 * when a template is given, resizes all six. The caller attaches one listener per button through
 * the chained setters, which use fields set in initViews and so need it to have run first. The
 * popup itself reacts to no choice.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.utils.SizeUtils;

public class ChangeMultiplePopup extends BaseCustomPopup {
    private RadioButton oneMul,oneFiveMul,twoMul,nOneMul,nOneFiveMul,nTwoMul;
    private Context context;
    private ViewGroup.LayoutParams lp;
    /**
     * Current multiple supplied by the caller; it is read only in initViews.
     */
    private int mMultiple;

    public ChangeMultiplePopup(Context context,ViewGroup.LayoutParams lp,int mMultiple) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.mMultiple = mMultiple;
    }

    @Override
    protected void initAttributes() {
        // Outside touching and focus are both enabled and nothing is dimmed, unlike the centred
        // dialogs.
        setContentView(R.layout.pop_multiple, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_expand_anim_up)
                .setOutsideTouchable(true)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View view) {
        oneMul = getView(R.id.one_multiple);
        oneFiveMul =  getView(R.id.one_five_multiple);
        twoMul =  getView(R.id.two_multiple);
        nOneMul =  getView(R.id.negative_one_multiple);
        nOneFiveMul =  getView(R.id.negative_one_five_multiple);
        nTwoMul =  getView(R.id.negative_two_multiple);
        // Only 1, 2, -1 and -2 match a button here; any other value leaves all six unchecked.
        if (mMultiple == 1){
            oneMul.setChecked(true);
        }else if (mMultiple == 2){
            twoMul.setChecked(true);
        }else if (mMultiple == -1){
            nOneMul.setChecked(true);
        }else if (mMultiple == -2){
            nTwoMul.setChecked(true);
        }

        // A single LinearLayout.LayoutParams copied from the template is shared by all six
        // buttons. Its width and height are overridden to 50 by 40 dp, converted to pixels by
        // SizeUtils. Without a template, the layout's own sizes stay.
        if (lp != null){
            LinearLayout.LayoutParams lParms = new LinearLayout.LayoutParams(lp);
            lParms.width = SizeUtils.dp2px(50,context);
            lParms.height = SizeUtils.dp2px(40,context);
            oneMul.setLayoutParams(lParms);
            oneFiveMul.setLayoutParams(lParms);
            twoMul.setLayoutParams(lParms);
            nOneMul.setLayoutParams(lParms);
            nOneFiveMul.setLayoutParams(lParms);
            nTwoMul.setLayoutParams(lParms);
        }
    }


    /**
     * Each of the six listener setters ignores a null listener and returns this, so calls can be
     * chained in one expression.
     */
    public ChangeMultiplePopup oneTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            oneMul.setOnClickListener(listener);
        }
        return this;
    }

    public ChangeMultiplePopup oneFiveTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            oneFiveMul.setOnClickListener(listener);
        }
        return this;
    }

    public ChangeMultiplePopup twoTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            twoMul.setOnClickListener(listener);
        }
        return this;
    }

    public ChangeMultiplePopup nOneTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            nOneMul.setOnClickListener(listener);
        }
        return this;
    }

    public ChangeMultiplePopup nOneFiveTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            nOneFiveMul.setOnClickListener(listener);
        }
        return this;
    }

    public ChangeMultiplePopup nTwoTextOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            nTwoMul.setOnClickListener(listener);
        }
        return this;
    }

}
