/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

/**
 * Init always succeeds (unless a test asks Task for a failure) and keeps the game's
 * anti-addiction callback.
 */
public class JosAppsClient {
    private static AppParams appParams;

    public Task<Void> init(AppParams params) {
        appParams = params;
        return Task.success(null);
    }

    /**
     * The channel's play-time limit is reached: the game is told to exit.
     */
    public static void exitForAntiAddiction() {
        appParams.getAntiAddictionCallback().onExit();
    }
}
