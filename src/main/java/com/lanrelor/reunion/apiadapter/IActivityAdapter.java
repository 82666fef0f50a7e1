/*
 * Lists the lifecycle hooks a channel must handle, which ReunionSDK forwards one for one: app and
 * splash start, privacy page, activity start, Android activity callbacks, and game start and end
 * reports. Stop and restart also carry the player's state and extra JSON from the game.
 */
package com.lanrelor.reunion.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;

import org.json.JSONObject;

public interface IActivityAdapter {
    /**
     * Called from the Application's onCreate, before any activity exists, so only a Context is
     * given.
     */
    void onApplicationInit(Context context);

    void onSplashInit(Activity context, ReunionCommonListener listener);

    void onPrivacyInit(Activity context, ReunionPrivacyListener listener);

    void onActivityInit(Context context);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity, PlayerState playerState, JSONObject extend);

    void onStop(Activity activity, PlayerState playerState, JSONObject extend);

    void onStart(Activity activity);

    void reportGameStart(Activity activity, long startTime, JSONObject extend);

    void reportGameEnd(Activity activity, long endTime, JSONObject extend);

    void onDeviceInfoCallback(String deviceInfo);

    void onEventCallback(Handler.Callback callback);
}
