// Stand-in for the pull-to-refresh library: the header's text tells the state and the last update.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * The library's header is a layout, not a TextView as here.
 */
public class ClassicsHeader extends TextView {
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    private DateFormat timeFormat = DateFormat.getDateTimeInstance();
    private Date lastUpdate;

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        return this;
    }

    /** Shows the state, and the last update below it once there was one. */
    public void showState(String state, boolean updated) {
        if (updated) lastUpdate = new Date();
        setText(lastUpdate == null ? state : state + "\n" + timeFormat.format(lastUpdate));
    }
}
