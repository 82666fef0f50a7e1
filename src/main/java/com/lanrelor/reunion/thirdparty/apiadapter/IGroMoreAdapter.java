/*
 * Declares the contract for a reward-ad provider: set it up with an app id, zone id and JSON
 * payload, load a reward ad for a unit id, show one by video id, and release it in onDestroy.
 */
package com.lanrelor.reunion.thirdparty.apiadapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.lanrelor.reunion.core.listener.GaiaLoadRewardAdListener;
import com.lanrelor.reunion.core.listener.GaiaShowRewardAdListener;

import org.json.JSONObject;

/**
 * @Description: <br> GroMore 广告适配
 */
@Keep
public interface IGroMoreAdapter {

    void init(Context context, String appId, String zoneId, JSONObject payload);

    void loadRewardAd(Activity activity, String unitId, GaiaLoadRewardAdListener listener);

    void showRewardAd(Activity activity, String videoId, GaiaShowRewardAdListener listener);

    void onDestroy();
}
