/*
 * Stores the login answer as JSON text under one prefs key and reads it back as a JSONObject.
 * Save, get and clear all use the same key. A missing, blank or unparseable entry reads as null,
 * which callers take as nobody logged in.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionPrefs;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the platform's login answer in ReunionPrefs.
 */
public class UserAuthHelper {
    private static final String USER_AUTH_INFO_KEY = "userAuthInfo";

    public static void saveUserAuthInfo(JSONObject authInfo) {
        ReunionPrefs.put(USER_AUTH_INFO_KEY, authInfo.toString());
    }

    /**
     * Null when nobody is logged in.
     */
    public static JSONObject getUserAuthInfo() {
        String authInfo = ReunionPrefs.getStringOrEmpty(USER_AUTH_INFO_KEY);
        // isBlank covers both a missing key, which reads as empty text, and text that is only
        // white space.
        if (CommonUtil.isBlank(authInfo)) {
            return null;
        }
        try {
            return new JSONObject(authInfo);
        } catch (JSONException e) {
            // Unparseable text is logged and treated like no login; the stored entry is left in
            // place.
            ReunionLog.printStackTrace(e);
            return null;
        }
    }

    public static void clearUserAuthInfo() {
        ReunionPrefs.removeKey(USER_AUTH_INFO_KEY);
    }
}
