/*
 * Callback for channel start-up: success, or failure with a code and message.
 */
package com.lanrelor.reunion.core.listener;

public interface ChannelInitListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
