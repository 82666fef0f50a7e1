/*
 * Static store shared by the whole SDK: load copies the manifest meta-data from the Application,
 * and setReunionConfig records the game's modes at init. The getters read that Bundle on every
 * call, so anything read before load comes from an empty Bundle, with strings null and ints 0.
 */
package com.lanrelor.reunion.core.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrelor.reunion.core.bean.cache.PackageConfig;
import com.lanrelor.reunion.utils.ReunionLog;

/**
 * The settings from the manifest's meta-data, and the mode the game started the SDK in.
 */
public class SDKConfig {
    /**
     * Starts empty rather than null, so the getters return defaults instead of throwing before
     * load.
     */
    private static Bundle settings = new Bundle();
    private static ServerMode serverMode = ServerMode.PROD;
    private static boolean logMode = false;

    public static void load(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data keeps the empty Bundle.
            if (metaData != null) {
                settings = metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ReunionLog.printStackTrace(e);
        }
    }

    public static void setReunionConfig(ReunionConfig config) {
        // Example: debugMode 2 gives TEST; only 0 gives PROD.
        serverMode = config.getDebugMode() == 0 ? ServerMode.PROD : ServerMode.TEST;
        logMode = config.getLogMode() == 1;
    }

    public static ServerMode getServerMode() {
        return serverMode;
    }

    public static boolean isLogMode() {
        return logMode;
    }

    public static int getChannelId() {
        // The manifest value must be an integer; a missing or non-integer entry reads as 0.
        return settings.getInt("reunion_channel_id");
    }

    public static String getServerUrl() {
        return settings.getString("reunion_server_url");
    }

    public static String getUserAgreementUrl() {
        return settings.getString("reunion_user_agreement_url");
    }

    public static String getPrivacyPolicyUrl() {
        return settings.getString("reunion_privacy_policy_url");
    }

    public static PackageConfig getPackageConfig() {
        return new PackageConfig(settings.getString("reunion_namespace"), settings.getInt("reunion_namespace_id"),
                settings.getString("reunion_namespace_tag"));
    }
}
