/*
 * Callback that receives the pay type the user confirmed, as a JSON object.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ChannelSelectPayListener {
    void onConfirm(JSONObject payType);
}
