/*
 * Base activity for a splash screen: a subclass supplies the background color and decides what to
 * do when the splash ends. onCreate shows a single view in that color and hands the activity to
 * ReunionSDK.onSplashInit, whose finish callback calls onSplashStop. Permission results are passed
 * on to ReunionSDK as well.
 */
package com.lanrelor.reunion.view.splashscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;

/**
 * A plain screen in getBackgroundColor() while the channel's splash runs; onSplashStop follows it.
 */
public abstract class ReunionSplashActivity extends Activity {

    public abstract void onSplashStop();

    /**
     * Called from onCreate before any content is set, so it can't rely on views of this activity.
     */
    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splashView = new View(this);
        splashView.setBackgroundColor(getBackgroundColor());
        setContentView(splashView);
        ReunionSDK.onSplashInit(this, new ReunionCommonListener() {
            @Override
            public void onFinish() {
                onSplashStop();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on after the platform's own handling, so ReunionSDK sees every permission answer
        // this activity receives.
        ReunionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
