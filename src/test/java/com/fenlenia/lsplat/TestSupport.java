package com.fenlenia.lsplat;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;

import com.fenlenia.lsplat.loVedork.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the cloud stand-in where the setting points, waiting, events and screens. */
public class TestSupport {

    /** Starts the cloud stand-in at the port of the app's cloud_url setting. */
    public static CloudServer startCloud(File events) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.cloud_url);
        // The port comes from the app's own cloud_url, so the app reaches this server without any
        // setting changed.
        return CloudServer.start(URI.create(url).getPort(), events);
    }

    /** Runs the main looper until condition holds (10 s at the most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms: 10 s in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Runs main-looper tasks, including those posted by background threads since the last
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle, so callbacks posted during the final sleep still run. It also makes
        // waitFor(() -> true) a single idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test instead of letting it hang.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Collects every event of a type posted on EventBus. */
    public static class Events<T> {
        public final List<T> got = new CopyOnWriteArrayList<>();
        private final Class<T> type;

        public Events(Class<T> type) {
            this.type = type;
            // Registered at construction, so events posted before await are still caught.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(Object event) {
            if (type.isInstance(event)) got.add(type.cast(event));
        }

        public T await() throws InterruptedException {
            waitFor(() -> !got.isEmpty());
            // Unregistered only after something arrived. The first event is returned; later ones
            // stay in got.
            EventBus.getDefault().unregister(this);
            return got.get(0);
        }
    }

    /** The texts of the visible TextViews below view, in order. */
    public static void texts(View view, List<String> out) {
        // An invisible or gone view is skipped together with everything below it.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts count. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, children in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static void savePng(View view, File file) throws Exception {
        // createBitmap rejects a zero size, so a view that was never laid out still gives a 1×1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
