/*
 * Replaces the pull-to-refresh library's static ClassicsHeader texts with the app's localized
 * string resources.
 */
package com.fenlenia.lsplat.loVedork.utils;

import android.content.Context;

import com.fenlenia.lsplat.loVedork.R;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class MyUtils {
    /** Gives the pull-to-refresh header the app's own texts. */
    public static void setString(Context context) {
        // These are static fields, so the texts apply to every ClassicsHeader that reads them
        // after this call for the rest of the process.
        ClassicsHeader.REFRESH_HEADER_PULLING = context.getString(R.string.header_pulling);
        ClassicsHeader.REFRESH_HEADER_RELEASE = context.getString(R.string.header_release);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = context.getString(R.string.header_refreshing);
        ClassicsHeader.REFRESH_HEADER_FINISH = context.getString(R.string.header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED = context.getString(R.string.header_failed);
    }
}
