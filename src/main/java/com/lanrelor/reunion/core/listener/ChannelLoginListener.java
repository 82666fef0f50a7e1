/*
 * Callback for a channel login: the channel id with player data, a failure with code and message,
 * or an addiction limit.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

public interface ChannelLoginListener {
    /**
     * data is the channel's player info as JSON text.
     */
    void onSuccess(int channelId, String data);

    void onFailed(int errorCode, String errorMsg);

    void onAddictLimit(AddictLimitType addictLimitType);
}
