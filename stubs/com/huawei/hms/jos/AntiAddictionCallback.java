/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
