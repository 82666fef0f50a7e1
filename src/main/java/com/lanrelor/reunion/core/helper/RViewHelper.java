/*
 * Resolves resource ids at run time from a name and a resource type, using the app's Resources and
 * package name. init must run before any lookup, because getIdByName reads the stored context and
 * would throw while it is still null.
 */
package com.lanrelor.reunion.core.helper;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so the code needs no R class. 0 means not found.
 */
public class RViewHelper {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in here is
        // not held by the static field.
        appContext = context.getApplicationContext();
    }

    private static int getIdByName(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    public static int getLayoutIdByName(String name) {
        return getIdByName(name, "layout");
    }

    public static int getViewIdByName(String name) {
        return getIdByName(name, "id");
    }

    public static int getStyleIdByName(String name) {
        return getIdByName(name, "style");
    }

    public static int getDimenIdByName(String name) {
        return getIdByName(name, "dimen");
    }

    public static int getDrawableIdByName(String name) {
        return getIdByName(name, "drawable");
    }
}
