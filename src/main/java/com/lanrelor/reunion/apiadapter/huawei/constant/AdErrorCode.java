/*
 * Turns numeric ad error codes into Chinese messages, using one lookup table for load failures and
 * another for show failures. The two tables are needed because show codes reuse numbers that load
 * codes also use: code 3 means "no ad" on load but "app in background" on show. The static block
 * fills both tables once when the enum is initialised, and COMMON_INNER (0) goes into both.
 * Callers pick the lookup that matches the phase that failed; a code missing from that table still
 * yields a message that carries the raw number.
 */
package com.lanrelor.reunion.apiadapter.huawei.constant;

import java.util.HashMap;
import java.util.Map;

public enum AdErrorCode {

    // common error code
    COMMON_INNER(0, "内部错误。"),

    // load ad error codes
    LOAD_INVALID_REQUEST(1, "无效的广告请求，如未设置广告位ID、Banner广告尺寸无效等。"),
    LOAD_NETWORK_ERROR(2, "由于网络连接错误导致广告请求失败。"),
    LOAD_NO_AD(3, "广告请求成功，但是服务器返回没有可用的广告素材。"),
    LOAD_AD_LOADING(4, "广告正在请求中，不能重复发起请求。"),
    LOAD_LOW_API(5, "API版本不在广告服务支持范围内。"),

    // show ad error codes
    SHOW_BACKGROUND(3, "应用在后台执行。"),
    SHOW_NOT_LOADED(2, "广告未加载。"),
    SHOW_REUSED(1, "重复广告。");

    private static Map<Integer, AdErrorCode> loadMap = new HashMap<>();
    private static Map<Integer, AdErrorCode> showMap;

    static {
        loadMap.put(COMMON_INNER.code, COMMON_INNER);
        loadMap.put(LOAD_INVALID_REQUEST.code, LOAD_INVALID_REQUEST);
        loadMap.put(LOAD_NETWORK_ERROR.code, LOAD_NETWORK_ERROR);
        loadMap.put(LOAD_NO_AD.code, LOAD_NO_AD);
        loadMap.put(LOAD_AD_LOADING.code, LOAD_AD_LOADING);
        loadMap.put(LOAD_LOW_API.code, LOAD_LOW_API);

        // showMap holds only COMMON_INNER and the three SHOW_ constants, so looking up load codes
        // 4 or 5 here falls back to the unknown text.
        showMap = new HashMap<>();
        showMap.put(COMMON_INNER.code, COMMON_INNER);
        showMap.put(SHOW_BACKGROUND.code, SHOW_BACKGROUND);
        showMap.put(SHOW_NOT_LOADED.code, SHOW_NOT_LOADED);
        showMap.put(SHOW_REUSED.code, SHOW_REUSED);
    }

    private int code;
    private String msg;

    AdErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * For example, getLoadErrorMsg(3) returns the LOAD_NO_AD text, and getLoadErrorMsg(9) returns
     * the unknown-error format with 9 filled in.
     */
    public static String getLoadErrorMsg(int errorCode) {
        if (loadMap != null && loadMap.containsKey(errorCode)) {
            return loadMap.get(errorCode).getMsg();
        }
        return String.format("未知异常（%s）", errorCode);
    }

    /**
     * For example, getShowErrorMsg(3) returns the SHOW_BACKGROUND text, not the LOAD_NO_AD text,
     * because only showMap is consulted.
     */
    public static String getShowErrorMsg(int errorCode) {
        if (showMap != null && showMap.containsKey(errorCode)) {
            return showMap.get(errorCode).getMsg();
        }
        return String.format("未知异常（%s）", errorCode);
    }

}
