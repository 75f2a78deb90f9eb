/*
 * Checks the downloaded-video grid against real files. Five files get increasing modification
 * times and the screen must list them newest first. Edit mode's delete, select-all toggle and
 * single picks must act both on the files on disk and on the grid.
 */
package com.fenlenia.lsplat.loVedork.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlenia.lsplat.TestSupport;
import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.ui.adapter.DownloadAdapter;
import com.fenlenia.lsplat.work.file.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * Reads the order back from the adapter, by file name, so what is checked is the data the grid
     * shows.
     */
    private static List<String> shown(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((File) grid.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void listsNewestFirstAndDeletesTheChosen() throws Exception {
        File dir = FileManager.getMediaVideoDir(4);
        String[] oldestFirst = {"c.mjpg", "a.mjpg", "d.mjpg", "b.mjpg", "e.mjpg"};
        for (int i = 0; i < oldestFirst.length; i++) {
            File file = new File(dir, oldestFirst[i]);
            assertTrue(file.createNewFile());
            // Times rise one minute per index: c.mjpg (index 0) is oldest and e.mjpg (index 4)
            // newest, so the expected order is the array reversed.
            assertTrue(file.setLastModified(1_700_000_000_000L + i * 60_000L));
        }
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_image);
        assertEquals(Arrays.asList("e.mjpg", "b.mjpg", "d.mjpg", "a.mjpg", "c.mjpg"), shown(grid));

        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_bottom_ll).getVisibility());
        // With nothing chosen, delete must only toast select_videos; all five files stay.
        activity.findViewById(R.id.delete_btn).performClick();
        assertEquals(activity.getString(R.string.select_videos), ShadowToast.getTextOfLatestToast());
        assertEquals(5, dir.listFiles().length);

        TextView selectAll = activity.findViewById(R.id.selece_all);
        // Select-all is a toggle: the first click chooses all five and relabels it select_null,
        // and the second clears the choice.
        selectAll.performClick();
        assertEquals(5, ((DownloadAdapter) grid.getAdapter()).getChoose().size());
        assertEquals(activity.getString(R.string.select_null), selectAll.getText().toString());
        selectAll.performClick();
        assertEquals(0, ((DownloadAdapter) grid.getAdapter()).getChoose().size());

        // Positions 1 and 3 of the newest-first list are b.mjpg and a.mjpg, the two files later
        // expected to be gone.
        grid.getAdapter().getView(1, null, grid).performClick();
        grid.getAdapter().getView(3, null, grid).performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        // Deleting ends edit mode by hiding the bar; waiting on that runs the main looper before
        // disk and grid are checked.
        TestSupport.waitFor(() -> activity.findViewById(R.id.image_bottom_ll).getVisibility() == View.GONE);
        assertFalse(new File(dir, "b.mjpg").exists());
        assertFalse(new File(dir, "a.mjpg").exists());
        assertEquals(Arrays.asList("e.mjpg", "d.mjpg", "c.mjpg"), shown(grid));
    }
}
