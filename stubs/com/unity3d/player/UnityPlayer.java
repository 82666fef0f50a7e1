/* Stand-in for the Unity engine's player view, not Unity's code: a plain View that draws nothing
 * and logs what the Java side sends to the game. */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class UnityPlayer extends View {
    public static final String TAG = "Unity";

    public UnityPlayer(Activity activity) {
        super(activity);
        setFocusable(true);
    }

    /**
     * A message to a game object's method: logged as "object.method(message)".
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs, while Unity itself hands the message to that method of the named game object.
        Log.i(TAG, String.format("%s.%s(%s)", gameObject, method, message));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Events are dropped here.
     */
    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
