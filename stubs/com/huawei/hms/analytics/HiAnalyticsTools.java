/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    private static boolean logEnabled;

    public static void enableLog() {
        // Only sets a flag; HMS turns on debug logging.
        logEnabled = true;
    }
}
