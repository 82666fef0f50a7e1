/*
 * Debounces clicks with one shared last-click record for all views.
 */
package com.lanrelor.reunion.utils;

import android.os.SystemClock;

/**
 * Debounces clicks: a second click on the same view id within 500 ms is a double click.
 */
public class ButtonUtils {
    private static final long DIFF = 500;
    private static long lastClickTime = 0;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick(int viewId) {
        long time = SystemClock.uptimeMillis();
        boolean fastDoubleClick = viewId == lastViewId && time - lastClickTime < DIFF;
        // The time and the view id are updated on every call, even on a rejected double click, so
        // a third rapid click also counts as a double click.
        lastClickTime = time;
        lastViewId = viewId;
        return fastDoubleClick;
    }
}
