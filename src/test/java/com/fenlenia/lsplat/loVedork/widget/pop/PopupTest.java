/*
 * Builds each popup in Robolectric through createPopup() and checks what its views show: which
 * rows are labelled and coloured in ChangeStreamPopup, which rows CustomizeDevicePopup hides, how
 * tall ChannelSelectPopup's list is and what its click listener receives, which
 * ChangeMultiplePopup radio button is checked, and how AccountPopup shows, ignores outside
 * touches, reads its fields and dismisses. Every popup uses the one activity field as its context,
 * and AccountPopup also uses that activity's decor view as its anchor.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.utils.SizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Casts the view to TextView, so the id must name a TextView or a subclass of it.
     */
    private String text(BaseCustomPopup popup, int id) {
        return ((TextView) popup.getView(id)).getText().toString();
    }

    @Test
    public void popupWidgets() {
        String hd = activity.getString(R.string.hd_text), fhd = activity.getString(R.string.fhd);
        ChangeStreamPopup stream = (ChangeStreamPopup) new ChangeStreamPopup(activity, null, fhd, true, true, true, true).createPopup();
        // The ids are not matched to the labels they hold: bd_resolution is expected to show the
        // HD string, hd_resolution the FHD string and flu_resolution the BD string.
        assertEquals(Arrays.asList(hd, fhd, activity.getString(R.string.bd_text)),
                Arrays.asList(text(stream, R.id.bd_resolution), text(stream, R.id.hd_resolution), text(stream, R.id.flu_resolution)));
        // hd_resolution carries fhd, the string passed to the constructor, and is expected in the
        // highlight colour, while a row holding another label stays #b0b0b0.
        assertEquals(Color.parseColor("#e60012"), ((TextView) stream.getView(R.id.hd_resolution)).getCurrentTextColor());
        assertEquals(Color.parseColor("#b0b0b0"), ((TextView) stream.getView(R.id.bd_resolution)).getCurrentTextColor());
        // This window should close on a touch outside it, unlike AccountPopup below.
        assertTrue(stream.getPopupWindow().isFocusable() && stream.getPopupWindow().isOutsideTouchable());

        CustomizeDevicePopup top = (CustomizeDevicePopup) new CustomizeDevicePopup(activity, hd, true, true, true, false).createPopup();
        // With the HD string given, both the HD row and the customize row are expected to be
        // hidden.
        assertEquals(View.GONE, top.getView(R.id.hd_txt).getVisibility());
        assertEquals(View.GONE, top.getView(R.id.customize_txt).getVisibility());
        CustomizeDevicePopup lowest = (CustomizeDevicePopup) new CustomizeDevicePopup(activity,
                activity.getString(R.string.fluency_tv), true, true, true, false).createPopup();
        assertEquals(View.GONE, lowest.getView(R.id.flu_txt).getVisibility());
        // With the fluency string given, only the fluency row is hidden, and the customize and HD
        // rows stay visible.
        assertEquals(View.VISIBLE, lowest.getView(R.id.customize_txt).getVisibility());
        assertEquals(View.VISIBLE, lowest.getView(R.id.hd_txt).getVisibility());

        ChannelSelectPopup channels = (ChannelSelectPopup) new ChannelSelectPopup(activity,
                Arrays.asList("CH1", "CH2", "CH3", "CH4", "CH5", "CH6", "CH7")).createPopup();
        RecyclerView list = channels.getView(R.id.channel_recycle);
        // Seven channels are expected to give a 200 dp list and one channel a 40 dp list, so the
        // height depends on the item count.
        assertEquals(SizeUtils.dp2px(200, activity), list.getLayoutParams().height);
        // A one-element array lets the lambda store the position, because a local captured by a
        // lambda must be effectively final.
        int[] tapped = {-1};
        channels.setChannelItemClickListener(position -> tapped[0] = position);
        // The row is created and bound by hand through the adapter, so the click checks the
        // position the adapter binds (2) without a laid-out list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 2);
        row.itemView.performClick();
        assertEquals(2, tapped[0]);
        ChannelSelectPopup few = (ChannelSelectPopup) new ChannelSelectPopup(activity, Collections.singletonList("CH1")).createPopup();
        assertEquals(SizeUtils.dp2px(40, activity), ((RecyclerView) few.getView(R.id.channel_recycle)).getLayoutParams().height);

        int[] ids = {R.id.one_multiple, R.id.two_multiple, R.id.negative_one_multiple, R.id.negative_two_multiple};
        // Parallel to ids: building with values[i] should check the button ids[i], for example -1
        // checks negative_one_multiple.
        int[] values = {1, 2, -1, -2};
        for (int i = 0; i < ids.length; i++) {
            ChangeMultiplePopup multiple = (ChangeMultiplePopup) new ChangeMultiplePopup(activity, null, values[i]).createPopup();
            assertTrue(((RadioButton) multiple.getView(ids[i])).isChecked());
        }
        // 3 matches none of the four values, so all four buttons are expected unchecked.
        ChangeMultiplePopup none = (ChangeMultiplePopup) new ChangeMultiplePopup(activity, null, 3).createPopup();
        for (int id : ids) assertTrue(!((RadioButton) none.getView(id)).isChecked());

        AccountPopup account = (AccountPopup) new AccountPopup(activity).createPopup();
        account.setTitleText("IPC0001");
        View anchor = activity.getWindow().getDecorView();
        account.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        assertTrue(account.isShowing());
        PopupWindow window = account.getPopupWindow();
        // Focusable but not outside-touchable, so the outside touch below must leave the popup
        // showing.
        assertTrue(window.isFocusable() && !window.isOutsideTouchable());
        long t = SystemClock.uptimeMillis();
        // The arguments are downTime, eventTime, action, x, y and metaState, and the event goes to
        // the popup's own root view.
        window.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(account.isShowing());
        // An untouched account field is expected to read as an empty string, not null.
        assertEquals("", account.getAccount());
        ((EditText) account.getView(R.id.account)).setText("admin");
        ((EditText) account.getView(R.id.password)).setText("123456");
        assertEquals("admin", account.getAccount());
        assertEquals("123456", account.getPassword());
        account.getView(R.id.cancel).performClick();
        // The cancel button is expected to dismiss the popup.
        assertTrue(!account.isShowing());
    }
}
