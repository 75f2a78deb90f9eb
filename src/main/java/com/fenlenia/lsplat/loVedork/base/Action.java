package com.fenlenia.lsplat.loVedork.base;

import android.content.Context;
import android.content.Intent;

import com.fenlenia.lsplat.loVedork.ui.activity.DownloadActivity;
import com.fenlenia.lsplat.loVedork.ui.activity.ImageBrowseActivity;

import java.util.ArrayList;

/**
 * Launch helpers. Each extra name here must match the key that the started screen reads back.
 */
public class Action {
    /** Shows images full screen, from position (a negative one is the first); fullScreen hides the status bar. */
    public static void startImageBrowseActivity(Context context, ArrayList<String> images, int position, boolean fullScreen) {
        // Clamping opens a negative position at the first image. A position past the end makes the
        // browser close at once.
        context.startActivity(new Intent(context, ImageBrowseActivity.class).putStringArrayListExtra("images", images)
                .putExtra("position", Math.max(position, 0)).putExtra("full_screen", fullScreen));
    }

    /** Opens the app's local media screen. */
    public static void startImageActivity(Context context) {
        context.startActivity(new Intent(context, DownloadActivity.class));
    }
}
