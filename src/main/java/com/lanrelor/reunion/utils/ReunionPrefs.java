/*
 * Stores settings in its own private SharedPreferences file under namespace-prefixed keys.
 * Integers, booleans, floats and longs are kept natively under the prefixed key; every other value
 * is saved as text, encrypted into a JSON wrapper under the hashed key. getString reads either key
 * form and migrates old plain entries along the way, as PublisherPrefs does, and removeKey clears
 * both forms. Before init runs, reads return the default and writes are dropped.
 */
package com.lanrelor.reunion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrelor.reunion.core.bean.cache.PackageConfig;
import com.lanrelor.reunion.core.helper.AppInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReunionPrefs {

    private static SharedPreferences prefs;
    private static String prefsName = "GaiaReunionSDK";

    /**
     * Reads the prefixed, unhashed key, which is where put stores Integer values. The default
     * comes back before init or when the key is absent.
     */
    public static int getInt(String key, int dVal) {
        String pKey = buildKey(key);
        if (isReady()) {
            return prefs.getInt(pKey, dVal);
        } else {
            return dVal;
        }
    }

    /**
     * 解密
     * 非JSON或者无加密字段 返回原字符串，解密失败返回空串
     *
     * @param value 被解密对象
     * @return 解密后字符串
     */
    private static String decrypt(String value) {
        String result = value;
        try {
            JSONObject jsonObj = new JSONObject(result);
            int encFlag = jsonObj.optInt("encFlag");
            if (encFlag == 0) {
                return result;
            }
            String encVal = jsonObj.optString("encVal");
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
     * Uses the same lookup and migration as PublisherPrefs.getString: prefixed key first, hashed
     * key second, dVal if neither exists.
     */
    public static String getString(String key, String dVal) {
        if (!isReady()) {
            return dVal;
        } else {
            String oldKey = buildKey(key);
            String hashkey = toHashedKey(oldKey);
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
                // Plain text, or JSON without a nonzero encFlag, is returned unchanged, and that
                // marks it for re-saving encrypted below.
                String decResult = decrypt(result);
                // 解密失败以后返回
                if (CommonUtil.isBlank(decResult)) {
                    return decResult;
                } else {
                    boolean isKeyEqual = oldKey.equals(key);
                    boolean isValEqual = result.equals(decResult);
                    // 旧key需要转换 或者 值未加密时 重新保存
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
     * Example: put("level", 5) stores an int under buildKey("level"), while put("name", "abc") or
     * a Double goes through persist as encrypted text under the hashed key. A null value or an
     * empty key is ignored.
     */
    public static void put(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        String preferenceKey = buildKey(key);
        if (isReady()) {
            SharedPreferences.Editor editor = prefs.edit();
            boolean isHandled = false;
            if (value instanceof Integer) {
                editor.putInt(preferenceKey, (Integer) value);
                isHandled = true;
            } else if (value instanceof Boolean) {
                editor.putBoolean(preferenceKey, (Boolean) value);
                isHandled = true;
            } else if (value instanceof Float) {
                editor.putFloat(preferenceKey, (Float) value);
                isHandled = true;
            } else if (value instanceof Long) {
                editor.putLong(preferenceKey, (Long) value);
                isHandled = true;
            }
            // Commits the native write, if there is one, before the string path opens its own edit
            // in persist.
            editor.apply();
            if (isHandled) {
                return;
            }
            // needConvertKey also deletes any unhashed entry under the same name, so getString
            // will not prefer a stale one.
            persist(true, true, preferenceKey, value.toString());
        }
    }

    /**
     * Hashes the key when needConvertKey is set and, with needEnc, wraps val as
     * {"encFlag":1,"encVal":...}. It then writes through putRawString and drops the unhashed
     * entry.
     */
    private static void persist(boolean needConvertKey, boolean needEnc, String
            key, String val) {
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
            // 移除旧值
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
     * Skips an empty key, a blank value or an uninitialized store, so blank strings are never
     * written.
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
     * Without a package config the bare key is used.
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

    /**
     * Returns "" before init or when no entry exists.
     */
    public static String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    /**
     * Removes both the prefixed and the hashed entry, since a key may be stored in either form.
     */
    public static void removeKey(String key) {
        if (!isReady()) {
            return;
        }
        String preferenceKey = buildKey(key);
        prefs.edit().remove(preferenceKey).apply();
        prefs.edit().remove(toHashedKey(preferenceKey)).apply();
    }
}
