/*
 * Shared fixture for the game's Robolectric tests: one PlatformServer runs for each test class,
 * started before its tests and stopped after them. Tests read outcomes from two places: the
 * messages logged under UnityPlayer.TAG, which is what reached the game, and the events the server
 * recorded. startGame brings the game activity up with consent and permissions already in place
 * and waits for the SDK's init callback. login and runPage then drive the sign-in and cashier
 * pages that the activity starts for a result. waitFor is the one wait used everywhere: it drains
 * the main looper and polls a condition.
 */
package com.zaltevel.freakplanet.pookreunion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lanrelor.reunion.core.helper.RViewHelper;
import com.lanrelor.reunion.utils.ButtonUtils;
import com.lanrelor.reunion.utils.ReunionPrefs;
import com.lanrelor.reunion.view.dialog.PrivacyDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import platformstub.PlatformServer;

/**
 * Runs the game's activities under Robolectric against the platform server stand-in, on the port
 * that the manifest's settings name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Both storage permissions, in the order LaunchTest expects the splash screen to request them,
     * since it compares the two lists element by element.
     */
    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Started once per test class and not reset between its tests here, so a check should not
     * assume the event list starts empty.
     */
    static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PlatformServer(PlatformServer.DEFAULT_PORT);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void forgetLastClick() {
        // a click on no view, so a click from an earlier test is not taken for a double click
        ButtonUtils.isFastDoubleClick(0);
    }

    /** Consent given and permissions held, the game activity up and InitChannelSDK done. */
    static UnityPlayerActivity startGame() {
        // Marks consent as given with the same value the agree button stores, since LaunchTest
        // reads 1 after agreeing; LaunchTest removes the key again before each of its own tests.
        ReunionPrefs.put(PrivacyDialog.PRIVACY_AGREED_KEY, 1);
        // Granted up front so the game activity finds both permissions already held during
        // setup().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The init outcome is not returned but arrives as a logged game message, so the next line
        // has to wait for it.
        activity.InitChannelSDK(1, 1);
        waitFor(() -> unity().contains("GlobalObject.OnChannelSDKInited()"));
        return activity;
    }

    /**
     * Tries up to 1000 times with a 20 ms sleep between checks, roughly 20 s, before failing. The
     * looper is drained before each check so posted callbacks run, and the sleep gives work off
     * the main thread time to finish.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The failure message lists every game message seen, so a timeout shows how far the flow
        // got.
        fail("timed out; Unity got " + unity());
    }

    /** What reached the game, each as "object.method(message)". */
    static List<String> unity() {
        return logs(UnityPlayer.TAG);
    }

    /**
     * Returns one tag's messages in the order they were logged.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * An event without a name shows up as an empty string because optString is used.
     */
    static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (JSONObject event : server.getEvents()) {
            names.add(event.optString("name"));
        }
        return names;
    }

    /**
     * Keeps overwriting found, so the latest match wins; gives null when no event has that name,
     * which the cancelled-login test relies on while polling.
     */
    static JSONObject lastEvent(String name) {
        JSONObject found = null;
        for (JSONObject event : server.getEvents()) {
            if (event.optString("name").equals(name)) {
                found = event;
            }
        }
        return found;
    }

    /**
     * Opens the page the activity started for a result (sign-in, cashier) and, if handBack, gives
     * the activity the page's result. Returns the page's result intent.
     */
    @SuppressWarnings("unchecked")
    static Intent runPage(Activity activity, boolean handBack) throws Exception {
        // Precondition: the activity has already started a page for a result; otherwise started is
        // null and the next line cannot read its component.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The page class is loaded from the intent's explicit component name, so any page started
        // that way can be run, CashierActivity for example.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        // Only create() runs, which is enough for a page that sets its result and finishes in
        // onCreate, as CashierActivity does.
        Activity pageActivity = Robolectric.buildActivity(page, started.intent).create().get();
        Intent result = shadowOf(pageActivity).getResultIntent();
        if (handBack) {
            // receiveResult passes the original intent and the page's code to the activity's
            // onActivityResult. With handBack false a test can deliver the result itself, as the
            // forged-receipt test does, or leave it undelivered.
            shadowOf(activity).receiveResult(started.intent, shadowOf(pageActivity).getResultCode(), result);
        }
        return result;
    }

    /** Signs in on the sign-in page and returns the authCode that reached the game. */
    static String login(UnityPlayerActivity activity) throws Exception {
        // Counting first lets login run again within one test: the wait is for a new
        // OnLoginTokenResult, not for any.
        int before = count("OnLoginTokenResult");
        activity.DoLogin();
        runPage(activity, true);
        waitFor(() -> count("OnLoginTokenResult") > before);
        return last("OnLoginTokenResult");
    }

    static int count(String method) {
        // The trailing "(" in the prefix keeps one method name from matching a longer name that
        // starts with it.
        return (int) unity().stream().filter(m -> m.startsWith("GlobalObject." + method + "(")).count();
    }

    /** The message of the last call of a game method, or null. */
    static String last(String method) {
        String found = null;
        for (String message : unity()) {
            String prefix = "GlobalObject." + method + "(";
            if (message.startsWith(prefix)) {
                // Strips the prefix and the final ")": "GlobalObject.OnPurchaseSucceed(gem;s1)"
                // gives "gem;s1". A call with an empty argument gives "", which differs from the
                // null for no call at all.
                found = message.substring(prefix.length(), message.length() - 1);
            }
        }
        return found;
    }

    static void click(Dialog dialog, String viewName) {
        // Views are found by resource name through RViewHelper; idling afterwards lets handlers
        // posted by the click run before the test asserts.
        dialog.findViewById(RViewHelper.getViewIdByName(viewName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        // After a click that opens a second dialog, this returns the new one, which is how the
        // refusal tests reach the follow-up dialog.
        return ShadowDialog.getLatestDialog();
    }
}
