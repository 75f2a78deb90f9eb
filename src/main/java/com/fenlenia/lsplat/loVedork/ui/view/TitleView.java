/*
 * Inflates a title bar layout into this LinearLayout and exposes setters for its title, back
 * button and right-hand text. The back button is looked up on each call, while the two text views
 * are kept from construction.
 */
package com.fenlenia.lsplat.loVedork.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenia.lsplat.loVedork.R;

/** The screens' title bar: a back button, the title and a text button on the right. */
public class TitleView extends LinearLayout {
    private final TextView title;
    private final TextView right;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, which is why
        // findViewById on this view can find them right after.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        title = findViewById(R.id.title_text);
        right = findViewById(R.id.title_right_text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.title_left_btn).setOnClickListener(listener);
    }

    /**
     * resId must be a string resource id, not the text itself.
     */
    public void setTitleRightText(int resId) {
        right.setText(resId);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setRightTextVisibility(int visibility) {
        right.setVisibility(visibility);
    }
}
