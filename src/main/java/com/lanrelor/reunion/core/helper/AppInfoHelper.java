/*
 * Keeps the prefs namespace the Application passes in at start, so other code can look it up
 * later.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.core.bean.cache.PackageConfig;

public class AppInfoHelper {
    private static PackageConfig packageConfig;

    public static void init(PackageConfig config) {
        packageConfig = config;
    }

    /**
     * Null until the Application has started the SDK.
     */
    public static PackageConfig getPackageConfig() {
        return packageConfig;
    }
}
