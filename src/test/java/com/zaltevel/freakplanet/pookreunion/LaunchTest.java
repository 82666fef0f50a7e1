/*
 * Covers the first launch: the privacy dialog, the storage permission request and the hand-off
 * from the splash screen to the game activity. These are driven both through SplashPortActivity
 * and directly through ReunionSDK.checkPrivacy and checkPermission. Each test starts with no
 * stored consent, and Answers records the callbacks in arrival order so a test can assert the
 * exact sequence.
 */
package com.zaltevel.freakplanet.pookreunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.utils.ReunionPrefs;
import com.lanrelor.reunion.view.dialog.PrivacyDialog;
import com.zaltevel.freakplanet.pookreunion.splash.SplashPortActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LaunchTest extends GameTestBase {

    @Before
    public void freshInstall() {
        // Starts every test with no consent stored, so the privacy dialog is expected to appear.
        ReunionPrefs.removeKey(PrivacyDialog.PRIVACY_AGREED_KEY);
    }

    @Test
    public void launchAsksConsentAndPermissionsThenOpensTheGame() {
        // setup() runs the launch lifecycle, which is what shows the privacy dialog checked next.
        SplashPortActivity splash = Robolectric.buildActivity(SplashPortActivity.class).setup().get();
        Dialog privacy = latestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        assertTrue(privacy.isShowing());

        // Agreeing must close the dialog, store 1 and request both storage permissions, which the
        // following lines check in that order.
        click(privacy, "rn_pd_tv_agree");
        assertFalse(privacy.isShowing());
        assertEquals(1, ReunionPrefs.getInt(PrivacyDialog.PRIVACY_AGREED_KEY, 0));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));

        // Robolectric does not answer permission requests, so the test calls the callback itself
        // with the request's own code. Both granted must start UnityPlayerActivity and finish the
        // splash.
        splash.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Records which of a consent listener's answers came, in order. */
    private static class Answers implements CheckPrivacyListener, ReunionPermissionListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void hasAgreed() {
            got.add("hasAgreed");
        }

        @Override
        public void onAgree() {
            got.add("onAgree");
        }

        @Override
        public void onRefuse() {
            got.add("onRefuse");
        }
    }

    @Test
    public void privacyRefusalIsAskedAgainAndConsentIsKept() {
        // Not set up, so onCreate never runs; only the checkPrivacy calls below open dialogs.
        SplashPortActivity splash = Robolectric.buildActivity(SplashPortActivity.class).get();
        Answers answers = new Answers();
        ReunionSDK.checkPrivacy(splash, answers);
        click(latestDialog(), "rn_pd_tv_refuse");
        // Refusing opens a second dialog; cancelling there ends with onRefuse and leaves no
        // consent stored.
        click(latestDialog(), "rn_cd_tv_cancel");
        assertEquals(List.of("onRefuse"), answers.got);
        assertEquals(0, ReunionPrefs.getInt(PrivacyDialog.PRIVACY_AGREED_KEY, 0));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReunionSDK.checkPrivacy(splash, answers);
        click(latestDialog(), "rn_pd_tv_refuse");
        // Refusing and then confirming on the second dialog counts as agreeing. The third check
        // then finds consent stored and answers hasAgreed.
        click(latestDialog(), "rn_cd_tv_confirm");
        ReunionSDK.checkPrivacy(splash, answers);
        assertEquals(List.of("onRefuse", "onAgree", "hasAgreed"), answers.got);
    }

    @Test
    public void permissionsAreAskedOnlyWhenMissingAndADenialRefuses() {
        SplashPortActivity splash = Robolectric.buildActivity(SplashPortActivity.class).get();
        Answers answers = new Answers();
        // Nothing is granted yet, so this check has to request the permissions, and the request's
        // code is read back below.
        ReunionSDK.checkPermission(splash, answers);
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        // One denial among the results is enough for onRefuse.
        splash.onRequestPermissionsResult(code, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(splash.getApplication()).grantPermissions(STORAGE);
        // Once both permissions are held, the same check answers hasAgreed.
        ReunionSDK.checkPermission(splash, answers);
        assertEquals(List.of("onRefuse", "hasAgreed"), answers.got);
    }
}
