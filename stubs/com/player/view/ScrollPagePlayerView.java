// Stand-in for the maker's player view (com.player.view), a renderer that is not served: pages of
// 1, 4, 9 or 16 cells, each playing one device channel through a NativeMediaPlayer session and
// drawn plainly as its device and channel name.
package com.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenlenia.lsplat.work.mode.EqupInfo;
import com.xc.p2pVideo.NativeMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScrollPagePlayerView extends View {

    /** What the player tells its fragment. */
    public interface PlayListener {
        void playCheckError(EqupInfo equpInfo, boolean checkError);

        void addClick();

        void onPlayState(boolean playing);
    }

    private static class Cell {
        EqupInfo device;
        int session;
        int stream;
        boolean favourite;
    }

    private final List<Cell> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PlayListener listener;
    private int screenNumber = 1;
    private int page;
    private int chosen;
    private int mode;
    private boolean muted;
    private int talkRate;
    private int ptz = -1;
    private File recording;
    private float downX;

    public ScrollPagePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public static boolean checkPlaying(boolean onPlay) {
        return onPlay;
    }

    public void setScreenNumber(int number) {
        screenNumber = number;
        page = chosen / number;
        invalidate();
    }

    /** The mode (channel) given to devices that come without one; 128 is a whole IPC. */
    public void addMode(int mode) {
        this.mode = mode;
    }

    /** The next devices go to the first cell on. */
    public void add2Play() {
        chosen = 0;
        page = 0;
    }

    /** Fills the cells with these devices, one each, and plays them. */
    public void setResource(List<EqupInfo> devices) {
        allPlayClose();
        cells.clear();
        for (EqupInfo device : devices) {
            Cell cell = new Cell();
            cell.device = device;
            if (device.getMode() == 0) device.setMode(mode);
            cells.add(cell);
        }
        chosen = Math.min(chosen, Math.max(cells.size() - 1, 0));
        playAll();
    }

    /** Opens a session for every cell that has a device and is not playing; a refusal ends it. */
    public void playAll() {
        for (Cell cell : cells) {
            if (cell.session <= 0 && !open(cell)) {
                listener.playCheckError(cell.device, true);
                return;
            }
        }
        changed();
    }

    private boolean open(Cell cell) {
        EqupInfo d = cell.device;
        cell.session = NativeMediaPlayer.JniCreateDevSession(d.getEqupId(), d.getAccount(), d.getPassword(), d.getMode(), cell.stream);
        return cell.session > 0;
    }

    private void close(Cell cell) {
        NativeMediaPlayer.JniCloseSession(cell.session);
        cell.session = 0;
    }

    private void changed() {
        boolean playing = !getPlayerDevices().isEmpty();
        if (listener != null) listener.onPlayState(playing);
        invalidate();
    }

    private Cell chosenCell() {
        return chosen < cells.size() ? cells.get(chosen) : null;
    }

    public void chooseFavoritesAction() {
        if (chosenCell() != null) chosenCell().favourite = !chosenCell().favourite;
        invalidate();
    }

    public void volume() {
        muted = !muted;
        invalidate();
    }

    public void openTalk(int sampleRate) {
        talkRate = sampleRate;
        invalidate();
    }

    public void closePlayChoose() {
        if (chosenCell() != null) close(chosenCell());
        changed();
    }

    public void allPlayClose() {
        for (Cell cell : cells) close(cell);
        changed();
    }

    /** Whether the chosen device's main stream is above 1080p. */
    public boolean checkSuperHighStream() {
        EqupInfo d = getCurrentDevice();
        if (d == null) return false;
        String params = NativeMediaPlayer.JniStreamParams(d.getEqupId(), d.getAccount(), d.getPassword(), d.getMode(), null);
        try {
            String resolution = new JSONObject(params).getJSONArray("streams").getJSONObject(0).getString("resolution");
            return Integer.parseInt(resolution.substring(0, resolution.indexOf('x'))) > 1920;
        } catch (JSONException | RuntimeException e) {
            return false;
        }
    }

    /** Plays the chosen cell on stream 0 (main), 1 (middle) or 2 (sub). */
    public void switchStream(int stream) {
        Cell cell = chosenCell();
        if (cell == null) return;
        close(cell);
        cell.stream = stream;
        if (!open(cell)) listener.playCheckError(cell.device, true);
        changed();
    }

    public EqupInfo getCurrentDevice() {
        return chosenCell() == null ? null : chosenCell().device;
    }

    /** A pan/tilt/zoom command (0 add, 1 less, 2 up, 3 down, 4 left, 5 right, 6 ok) while pressed. */
    public void utcControl(int command, MotionEvent event) {
        ptz = event.getAction() == MotionEvent.ACTION_UP ? -1 : command;
        invalidate();
    }

    public List<EqupInfo> getPlayerDevices() {
        List<EqupInfo> playing = new ArrayList<>();
        for (Cell cell : cells) {
            if (cell.session > 0) playing.add(cell.device);
        }
        return playing;
    }

    /** Writes a PNG of the chosen cell. */
    public boolean snapshot(File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // No video is decoded in this stub, so the PNG holds only the chosen cell's drawn box,
            // name and state line.
            return frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts or stops recording the chosen cell into file as JPEG frames; true while recording. */
    public boolean record(File file) {
        File target = recording == null ? file : recording;
        try (OutputStream out = new FileOutputStream(target, true)) {
            // Each call appends one drawn JPEG frame, not encoded video, to the same file; a
            // second call writes one last frame to the open file and then stops recording.
            frame().compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
        recording = recording == null ? file : null;
        invalidate();
        return recording != null;
    }

    private Bitmap frame() {
        int side = Math.max(getWidth() / columns(), 64);
        Bitmap bitmap = Bitmap.createBitmap(side, side * 9 / 16 + 1, Bitmap.Config.ARGB_8888);
        drawCell(new Canvas(bitmap), chosenCell(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), false);
        return bitmap;
    }

    private int columns() {
        return (int) Math.round(Math.sqrt(screenNumber));
    }

    private Rect cellRect(int slot) {
        int c = columns(), w = getWidth() / c, h = getHeight() / c;
        return new Rect(slot % c * w, slot / c * h, (slot % c + 1) * w, (slot / c + 1) * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No video is shown in this stub; each slot is a filled box with its device and channel
        // name.
        canvas.drawColor(Color.BLACK);
        for (int slot = 0; slot < screenNumber; slot++) {
            int index = page * screenNumber + slot;
            drawCell(canvas, index < cells.size() ? cells.get(index) : null, cellRect(slot), index == chosen);
        }
    }

    private void drawCell(Canvas canvas, Cell cell, Rect r, boolean isChosen) {
        boolean playing = cell != null && cell.session > 0;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(playing ? Color.rgb(40, 70, 110) : Color.rgb(30, 30, 30));
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(isChosen ? Color.RED : Color.GRAY);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        float line = paint.getTextSize() * 1.3f, x = r.left + 8, y = r.top + line;
        if (!playing) {
            canvas.drawText("+", r.centerX(), r.centerY(), paint);
            if (cell == null) return;
        }
        String channel = cell.device.getChannelName() == null ? "" : " " + cell.device.getChannelName();
        canvas.drawText(cell.device.getEqupId() + channel, x, y, paint);
        if (!playing || !isChosen) return;
        String state = (cell.favourite ? "* " : "") + (muted ? "mute " : "") + (recording != null ? "REC " : "")
                + (talkRate > 0 ? "talk " : "") + (ptz >= 0 ? "PTZ " + ptz : "");
        canvas.drawText("stream " + cell.stream + " " + state, x, y + line, paint);
    }

    /** A tap chooses a playing cell or asks to add to an empty one; a swipe turns the page. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            int pages = Math.max((cells.size() + screenNumber - 1) / screenNumber, 1);
            if (Math.abs(dx) > getWidth() / 4f) {
                page = Math.max(0, Math.min(pages - 1, page + (dx < 0 ? 1 : -1)));
            } else {
                int c = columns();
                int slot = (int) (event.getY() * c / getHeight()) * c + (int) (event.getX() * c / getWidth());
                int index = page * screenNumber + slot;
                if (index < cells.size() && cells.get(index).session > 0) {
                    chosen = index;
                } else if (listener != null) {
                    listener.addClick();
                }
            }
            invalidate();
        }
        return true;
    }
}
