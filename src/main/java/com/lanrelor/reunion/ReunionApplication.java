/*
 * Starts the SDK once per process in a fixed order: the manifest settings are read first, because
 * the namespace handed to AppInfoHelper and every later SDKConfig getter read them.
 */
package com.lanrelor.reunion;

import android.app.Application;

import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.utils.ReunionPrefs;

/**
 * Loads the manifest settings and readies the SDK before any screen starts.
 */
public class ReunionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before AppInfoHelper.init, since getPackageConfig reads the loaded meta-data;
        // before load it would read an empty Bundle.
        SDKConfig.load(this);
        AppInfoHelper.init(SDKConfig.getPackageConfig());
        ReunionPrefs.init(this);
        RViewHelper.init(this);
        ReunionSDK.onApplicationInit(this);
    }
}
