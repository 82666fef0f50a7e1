/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.jos.games;

/**
 * The channel's float button: only whether it shows is kept.
 */
public class BuoyClient {
    private static boolean floatWindowShown;

    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }
}
