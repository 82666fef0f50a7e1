/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.analytics;

/**
 * Analytics are not collected here; the switches are only kept.
 */
public class HiAnalyticsInstance {
    private boolean analyticsEnabled;
    private boolean restrictionEnabled;

    public void setAnalyticsEnabled(boolean enabled) {
        // Only stored here, while HMS uses it to turn data collection on or off.
        analyticsEnabled = enabled;
    }

    public void setRestrictionEnabled(boolean enabled) {
        restrictionEnabled = enabled;
    }
}
