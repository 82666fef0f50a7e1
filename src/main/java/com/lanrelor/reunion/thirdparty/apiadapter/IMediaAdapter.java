/*
 * Declares one lookup that derives a channel string from a context and a JSON payload.
 */
package com.lanrelor.reunion.thirdparty.apiadapter;

import android.content.Context;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * @Description: <br> 媒体平台适配
 */
@Keep
public interface IMediaAdapter {

    String getChannel(Context context, JSONObject payload);
}
