/*
 * Reads the image list, start index and full-screen flag from its launch intent, fills the window
 * with one black ImageView, and lets Glide load the current entry into it with a placeholder. Each
 * tap advances the index and calls show again, which finishes the screen once the list runs out.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenlenia.lsplat.loVedork.R;

import java.util.ArrayList;

/** Shows one image at a time on the whole screen; a tap shows the next one, past the last it closes. */
public class ImageBrowseActivity extends AppCompatActivity {
    private ArrayList<String> images;
    /**
     * Index of the shown image; e.g. three images from position 2: one tap makes 3, equal to the
     * size, so show finishes.
     */
    private int position;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("full_screen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        images = getIntent().getStringArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
        image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                show();
            }
        });
        show();
    }

    private void show() {
        // A missing list, or a start index past the end, closes the screen straight from onCreate.
        if (images == null || position >= images.size()) {
            finish();
            return;
        }
        Glide.with(this).load(images.get(position)).placeholder(R.drawable.event_group_zhanwei_img).into(image);
    }
}
