/*
 * Robolectric tests for the stored-settings rules and a few small helpers. The prefs tests read
 * the raw SharedPreferences files to check several rules: strings are kept as JSON with encFlag 1
 * and an encrypted encVal under a hashed, namespaced key, while numbers stay plain under the
 * unhashed key. An old plain or old sealed entry moves to the hashed key on first read, and an
 * entry that can't be decrypted reads as empty and is left as it is. Other tests check error-code
 * text lookup, exception messages and click debouncing.
 */
package com.lanrelor.reunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.lanrelor.reunion.apiadapter.huawei.constant.AdErrorCode;
import com.lanrelor.reunion.apiadapter.huawei.constant.ChannelExceptionHandle;
import com.lanrelor.reunion.utils.ButtonUtils;
import com.lanrelor.reunion.utils.CryptoUtil;
import com.lanrelor.reunion.utils.KeyHasher;
import com.lanrelor.reunion.utils.PublisherPrefs;
import com.lanrelor.reunion.utils.ReunionPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /** The settings' namespace, id and tag, as every stored key begins. */
    private static final String NAMESPACE = "reunion1hw";

    /** The stores keep the first context they were given; each test opens its own Application's. */
    @Before
    public void openTheStoresOfThisTest() throws Exception {
        // The field name prefs must match in both stores; renaming it breaks every test here
        // during setup.
        for (Class<?> store : new Class<?>[]{ReunionPrefs.class, PublisherPrefs.class}) {
            Field prefs = store.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        }
        ReunionPrefs.init(RuntimeEnvironment.getApplication());
        PublisherPrefs.init(RuntimeEnvironment.getApplication());
    }

    /** A stored value whose cipher text can't be decrypted, as after a key change. */
    private static final String BROKEN = "{\"encFlag\":1,\"encVal\":\"garbage\"}";

    /**
     * Builds an entry in the stored format by hand, so a test can plant it under the unhashed key.
     */
    private static String sealed(String value) throws Exception {
        return new JSONObject().put("encFlag", 1).put("encVal", CryptoUtil.encrypt(value)).toString();
    }

    private static SharedPreferences file(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void reunionPrefsEncryptsStringsAndKeepsNumbersPlain() throws Exception {
        ReunionPrefs.put("token", "abc");
        ReunionPrefs.put("level", 7);
        SharedPreferences raw = file("GaiaReunionSDK");
        // A string is stored under the hash of namespace plus key, as JSON with encFlag 1, and the
        // plain text does not appear in it.
        String stored = raw.getString(KeyHasher.hash(NAMESPACE + "token"), null);
        assertEquals(1, new JSONObject(stored).getInt("encFlag"));
        assertFalse(stored.contains("abc"));
        assertEquals("abc", ReunionPrefs.getString("token", null));
        // Numbers stay readable under the plain namespaced key, with no hashing and no encryption.
        assertEquals(7, raw.getInt(NAMESPACE + "level", 0));
        assertEquals(7, ReunionPrefs.getInt("level", 0));

        ReunionPrefs.removeKey("token");
        // A removed key reads back as empty text.
        assertEquals("", ReunionPrefs.getStringOrEmpty("token"));
    }

    @Test
    public void reunionPrefsMovesAnOldPlainEntryToTheHashedKey() throws Exception {
        SharedPreferences raw = file("GaiaReunionSDK");
        // commit writes synchronously, so the store sees the planted entry at once.
        raw.edit().putString(NAMESPACE + "name", "old").commit();
        // The first read moves the plain entry: the old key is dropped and an encrypted copy is
        // written under the hashed key. The second read then comes from the new key.
        assertEquals("old", ReunionPrefs.getString("name", null));
        assertFalse(raw.contains(NAMESPACE + "name"));
        String migrated = raw.getString(KeyHasher.hash(NAMESPACE + "name"), null);
        assertEquals("old", CryptoUtil.decrypt(new JSONObject(migrated).getString("encVal")));
        assertEquals("old", ReunionPrefs.getString("name", null));

        // An entry that is already sealed under the old key is moved as well and stays encrypted.
        raw.edit().putString(NAMESPACE + "pass", sealed("secret")).commit();
        assertEquals("secret", ReunionPrefs.getString("pass", null));
        assertFalse(raw.getString(KeyHasher.hash(NAMESPACE + "pass"), null).contains("secret"));

        raw.edit().putString(KeyHasher.hash(NAMESPACE + "lost"), BROKEN).commit();
        // Cipher text that fails to decrypt reads as empty text rather than the given default, and
        // the raw entry is not rewritten.
        assertEquals("", ReunionPrefs.getString("lost", null));
        assertEquals(BROKEN, raw.getString(KeyHasher.hash(NAMESPACE + "lost"), null));
    }

    @Test
    public void publisherPrefsReadsAndMigratesItsEntries() throws Exception {
        // PublisherPrefs uses its own file but the same namespace, hashing and entry format.
        SharedPreferences raw = file("GAIAPublisherSDK");
        String hashed = KeyHasher.hash(NAMESPACE + "channel");
        raw.edit().putString(NAMESPACE + "channel", "hw").commit();
        assertEquals("hw", PublisherPrefs.getString("channel", "none"));
        assertFalse(raw.contains(NAMESPACE + "channel"));
        assertEquals(1, new JSONObject(raw.getString(hashed, null)).getInt("encFlag"));

        // A plain string found under the hashed key is returned as it is and then rewritten in
        // encrypted form.
        raw.edit().putString(hashed, "plain").commit();
        assertEquals("plain", PublisherPrefs.getString("channel", "none"));
        assertEquals("plain", CryptoUtil.decrypt(new JSONObject(raw.getString(hashed, null)).getString("encVal")));
        // Only a missing key yields the caller's default.
        assertEquals("none", PublisherPrefs.getString("missing", "none"));

        raw.edit().putString(NAMESPACE + "pass", sealed("secret")).commit();
        assertEquals("secret", PublisherPrefs.getString("pass", null));
        assertFalse(raw.getString(KeyHasher.hash(NAMESPACE + "pass"), null).contains("secret"));

        raw.edit().putString(hashed, BROKEN).commit();
        // A broken entry gives empty text here too, not "none", and the raw entry stays untouched.
        assertEquals("", PublisherPrefs.getString("channel", "none"));
        assertEquals(BROKEN, raw.getString(hashed, null));
    }

    @Test
    public void adErrorCodesAreLookedUpByKind() {
        // Code 3 has different texts for load errors and show errors. An unknown code gives a
        // generic text with the code in brackets, for example 9 on load or 4 on show.
        assertEquals("广告请求成功，但是服务器返回没有可用的广告素材。", AdErrorCode.getLoadErrorMsg(3));
        assertEquals("应用在后台执行。", AdErrorCode.getShowErrorMsg(3));
        assertEquals("未知异常（9）", AdErrorCode.getLoadErrorMsg(9));
        assertEquals("未知异常（4）", AdErrorCode.getShowErrorMsg(4));
    }

    @Test
    public void channelExceptionsBecomeMessages() {
        // Known status codes map to fixed texts ending in the code in brackets. Any other
        // ApiException gives its code and message, and any other exception gives its message.
        assertEquals("用户取消登录(2012)", ChannelExceptionHandle.handle(new ApiException(new Status(2012, "x"))));
        assertEquals("用户取消升级HMS服务(907135003)", ChannelExceptionHandle.handle(new ApiException(new Status(907135003, "x"))));
        assertEquals("statusCode-5, msg-boom", ChannelExceptionHandle.handle(new ApiException(new Status(5, "boom"))));
        assertEquals("unknown fail, msg-io", ChannelExceptionHandle.handle(new IllegalStateException("io")));
    }

    @Test
    public void aSecondClickOnTheSameViewWithinHalfASecondIsIgnored() {
        // Clicking 11 twice in a row is a double click, while switching to 12 is not. After the
        // clock moves exactly 500 ms, 12 again is not a double click, because the check requires a
        // gap strictly under 500.
        assertFalse(ButtonUtils.isFastDoubleClick(11));
        assertTrue(ButtonUtils.isFastDoubleClick(11));
        assertFalse(ButtonUtils.isFastDoubleClick(12));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(ButtonUtils.isFastDoubleClick(12));
    }
}
