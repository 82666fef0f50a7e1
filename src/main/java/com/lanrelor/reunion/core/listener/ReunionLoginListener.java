/*
 * Callback for a platform login: the login answer as JSON, a failure with code and message, or an
 * addiction limit.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

public interface ReunionLoginListener {
    /**
     * data is the platform's login answer and holds authCode.
     */
    void onSuccess(JSONObject data);

    void onFailed(int errorCode, String errorMsg);

    void onAddictLimit(AddictLimitType addictLimitType);
}
