/*
 * Callback through which the game learns which of its orders a recovered purchase delivered.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ReunionOrderListener {
    /**
     * A recovered purchase was delivered: data is the platform's answer and holds platformOrderNo.
     */
    void onReplaceOrder(String cpOrderNo, JSONObject data);
}
