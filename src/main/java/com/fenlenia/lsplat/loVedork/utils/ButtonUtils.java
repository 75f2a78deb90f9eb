/*
 * Debounces taps by comparing each tap's time with the previously recorded one, either for any
 * view or per view id.
 */
package com.fenlenia.lsplat.loVedork.utils;

/** Tells a second tap within half a second from a real one. */
public class ButtonUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static long lastIdClickTime;
    private static int lastId;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The time is recorded even when the tap counts as fast, so taps 400 ms apart are all fast
        // after the first.
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isFastDoubleClick(int id) {
        long now = System.currentTimeMillis();
        // A different id is never fast: tapping id A and then id B 100 ms later returns false.
        boolean fast = id == lastId && now - lastIdClickTime < INTERVAL;
        lastId = id;
        lastIdClickTime = now;
        return fast;
    }
}
