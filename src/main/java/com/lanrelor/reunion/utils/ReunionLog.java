/*
 * Logs through android.util.Log under the single tag. i and info make the same info call, and
 * error and printStackTrace write error lines. Only debug checks SDKConfig's log mode, and it does
 * so on every call.
 */
package com.lanrelor.reunion.utils;

import android.util.Log;

import com.lanrelor.reunion.core.config.SDKConfig;

/**
 * All SDK logs go under one tag; debug lines only while the game's log mode is on.
 */
public class ReunionLog {
    public static final String TAG = "ReunionSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (SDKConfig.isLogMode()) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        // String.valueOf turns a null exception message into the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
