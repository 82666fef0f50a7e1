/*
 * Reads string settings from a private SharedPreferences file and migrates each entry it finds to
 * a hashed key and an encrypted JSON value. getString tries the namespace-prefixed key from
 * buildKey, then that key's KeyHasher hash, decrypts what it finds, and hands old-form entries to
 * persist. Until init runs with a non-null context, reads return the caller's default. init and
 * getString are the only public members, so the file is written only by this migration.
 */
package com.lanrelor.reunion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrelor.reunion.core.bean.cache.PackageConfig;
import com.lanrelor.reunion.core.helper.AppInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherPrefs {

    /**
     * Shared by all calls; stays null until init succeeds, which is what isReady checks.
     */
    private static SharedPreferences prefs;
    private static String prefsName = "GAIAPublisherSDK";

    /**
     * Returns the input unchanged if it is not JSON or if encFlag is missing or 0, and "" if
     * decrypting throws.
     */
    private static String decrypt(String value) {
        String result = value;
        try {
            JSONObject obj = new JSONObject(result);
            int encFlag = obj.optInt("encFlag");
            if (encFlag == 0) {
                return result;
            }
            String encVal = obj.optString("encVal");
            result = CryptoUtil.decrypt(encVal);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Returns dVal before init or when neither key form exists. A stored blank value, or the ""
     * from a failed decryption, is returned as it is and nothing is rewritten.
     */
    public static String getString(String key, String dVal) {
        if (!isReady()) {
            return dVal;
        } else {
            String oldKey = buildKey(key);
            String hashkey = toHashedKey(oldKey);
            // If both key forms exist, the prefixed key wins.
            if (prefs.contains(oldKey)) {
                key = oldKey;
            } else if (prefs.contains(hashkey)) {
                key = hashkey;
            } else {
                return dVal;
            }
            String result = prefs.getString(key, dVal);
            if (CommonUtil.isBlank(result)) {
                return result;
            } else {
                // A value that is not JSON, or is JSON without a nonzero encFlag, comes back
                // unchanged, so isValEqual is true and the value gets re-saved encrypted.
                String decResult = decrypt(result);
                if (CommonUtil.isBlank(decResult)) {
                    return decResult;
                } else {
                    boolean isKeyEqual = oldKey.equals(key);
                    boolean isValEqual = result.equals(decResult);
                    // A hashed key with an encrypted value is already in the new form. Otherwise
                    // it is rewritten: the key is hashed if it was plain, and the value is stored
                    // encrypted.
                    if (!isKeyEqual && !isValEqual) {
                        return decResult;
                    } else {
                        persist(isKeyEqual, true, key, decResult);
                        return decResult;
                    }
                }
            }
        }
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (prefs == null) {
                prefs = context.getSharedPreferences(prefsName, Context
                        .MODE_PRIVATE);
            }
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
    }

    /**
     * Writes val under key, hashing the key first when needConvertKey is set and then deleting the
     * unhashed entry. With needEnc, it stores {"encFlag":1,"encVal":...}, the shape decrypt reads
     * back.
     */
    private static void persist(boolean needConvertKey, boolean needEnc, String key, String val) {
        String hashKey = key;
        if (needConvertKey) {
            hashKey = toHashedKey(hashKey);
        }
        String result = val;
        if (needEnc) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("encFlag", 1);
                obj.put("encVal", CryptoUtil.encrypt(val));
                result = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        putRawString(hashKey, result);
        if (needConvertKey) {
            prefs.edit().remove(key).apply();
        }
    }

    private static boolean isReady() {
        return prefs != null;
    }

    private static String toHashedKey(String key) {
        return KeyHasher.hash(key);
    }

    /**
     * Silently skips an empty key, a blank value or an uninitialized store.
     */
    private static void putRawString(String key, String val) {
        if (TextUtils.isEmpty(key) || CommonUtil.isBlank(val) || !isReady()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Joins namespace, namespace id, tag and key, e.g. "ns", 3, "t" and "uid" give "ns3tuid".
     * Without a package config the bare key is used, so entries then land under different names.
     */
    private static String buildKey(String key) {
        PackageConfig pckConfig = AppInfoHelper.getPackageConfig();
        if (pckConfig == null) {
            ReunionLog.error("pckConfig is null !");
            return key;
        } else {
            return String.format("%s%d%s%s", pckConfig.getNamespace(), pckConfig
                    .getNamespaceId(), pckConfig.getNamespaceTag(), key);
        }
    }
}
