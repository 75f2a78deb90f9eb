/*
 * Shows a message as a short toast from whatever context the caller passes in.
 */
package com.fenlenia.lsplat.loVedork.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void ToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
