package com.fenlenia.lsplat.loVedork.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /** The cloud's UTC time "yyyy-MM-dd HH:mm:ss", shown in the phone's time zone in pattern. */
    public static String getStringToDate(String time, String pattern) throws Exception {
        // An unparsable time throws ParseException to the caller. With the phone at UTC+8 and
        // pattern "HH:mm", 10:00:00 shows as 18:00.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(utc.parse(time));
    }
}
