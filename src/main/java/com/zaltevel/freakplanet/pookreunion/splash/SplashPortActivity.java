/*
 * Runs a three-step consent chain after the splash screen ends, then opens the game activity. It
 * checks the privacy agreement, then permissions, then the channel agreement, each through an SDK
 * call with a listener. Each step starts the next only from its agree callback. Any refusal shows
 * a centred toast and ends the process.
 */
package com.zaltevel.freakplanet.pookreunion.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.view.splashscreen.ReunionSplashActivity;
import com.zaltevel.freakplanet.pookreunion.UnityPlayerActivity;

public class SplashPortActivity extends ReunionSplashActivity {

    /**
     * Entry point into the chain, called by the splash base class when the splash stops.
     */
    @Override
    public void onSplashStop() {
        checkPrivacy();
    }

    @Override
    public int getBackgroundColor(){
        return Color.WHITE;
    }

    /**
     * Reached only after all three consents succeed.
     */
    public void switchActivity () {
        startActivity(new Intent(this, UnityPlayerActivity.class));
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // here.
        finish();
    }


    private void checkPrivacy () {
        ReunionSDK.checkPrivacy (this, new CheckPrivacyListener () {
            // hasAgreed covers consent given earlier and onAgree covers consent given now; both
            // lead to the same next step.
            @Override
            public void hasAgreed () {
                SplashPortActivity.this.checkPermission();
            }

            @Override
            public void onAgree () {
                SplashPortActivity.this.checkPermission();
            }

            @Override
            public void onRefuse () {
                SplashPortActivity.this.showToast("用户拒绝用户协议/隐私政策，不再进行权限申请，也不进行SDK初始化!");
                // Exits the whole process rather than only finishing this activity, so no later
                // step or SDK setup runs.
                System.exit(0);
            }
        });
    }

    private void checkPermission () {
        ReunionSDK.checkPermission(this, new ReunionPermissionListener () {
            @Override
            public void hasAgreed () {
                SplashPortActivity.this.openChannelPrivacy();
            }

            @Override
            public void onAgree () {
                SplashPortActivity.this.openChannelPrivacy();
            }

            @Override
            public void onRefuse () {
                SplashPortActivity.this.showToast("用户拒绝权限申请，不再进行SDK初始化!");
                System.exit(0);
            }
        });
    }

    private void openChannelPrivacy () {
        // This listener has no already-agreed callback, so the chain continues only through
        // onAgree.
        ReunionSDK.openChannelPrivacy(this, new ReunionPrivacyListener () {
            @Override
            public void onAgree () {
                SplashPortActivity.this.switchActivity();
            }

            @Override
            public void onRefuse () {
                SplashPortActivity.this.showToast("用户拒绝渠道用户协议，不再进行SDK初始化!");
                System.exit(0);
            }
        });
    }

    /**
     * Shows a long, centred toast and can be called from any thread.
     */
    private void showToast (String p_Msg) {
        try{
            Toast toast = Toast.makeText(this, p_Msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Exception e){
            // Called off the main thread: give this thread a looper so the toast can be shown
            Looper.prepare();
            Toast toast = Toast.makeText(this, p_Msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Runs this thread's message queue so the toast is delivered; the call does not return
            // until the looper quits.
            Looper.loop();
        }
    }
}
