/*
 * Wraps a name, a time and properties into one event and posts it to /event through HttpHelper, so
 * every report is asynchronous and a failure is only logged. The two-argument form stamps the
 * current time, and the channel-login helpers use that form.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports events (name, time, properties) to the platform server. A failed report is only logged.
 */
public class OrionHelper {

    public static void reportEvent(String eventName, JSONObject properties) {
        reportEvent(eventName, System.currentTimeMillis(), properties);
    }

    public static void reportEvent(final String eventName, long time, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("name", eventName);
            event.put("time", time);
            // Null properties are sent as an empty object, so the server always gets the key.
            event.put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        HttpHelper.post("/event", event, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailed(String errorMsg) {
                ReunionLog.error(String.format("[orion->reportEvent fail, eventName-%s, msg-%s]", eventName, errorMsg));
            }
        });
    }

    public static void reportChannelLoginCallSdk(JSONObject data) {
        reportEvent("ChannelLoginCallSdk", data);
    }

    public static void reportChannelLoginSuccess(JSONObject data) {
        reportEvent("ChannelLoginSuccess", data);
    }

    public static void reportChannelLoginFail(int failReasonType, String failReason, JSONObject data) {
        // The caller's data object is changed in place; the two fail keys overwrite any it already
        // holds.
        JSONObject properties = data == null ? new JSONObject() : data;
        try {
            properties.put("FailReasonType", failReasonType);
            properties.put("FailReason", failReason);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        reportEvent("ChannelLoginFail", properties);
    }
}
