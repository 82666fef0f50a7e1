/*
 * Builds a receipt JSON body and posts it to /receipt through HttpHelper. The answer then goes to
 * the caller's listener. For a recovered purchase it also goes first to the game-wide order
 * listener held by ReunionSDK.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {

    /**
     * Posts a purchase receipt. When a history purchase (isHistory 1) is accepted, the game's order
     * listener learns which of its orders was delivered.
     */
    public static void reportReceipt(final ReunionListener listener, String platformOrderNo, String purchaseData,
                                     String signature, final int isHistory, final String cpOrderNo) {
        JSONObject receipt = new JSONObject();
        try {
            receipt.put("platformOrderNo", platformOrderNo);
            receipt.put("purchaseData", purchaseData);
            receipt.put("signature", signature);
            receipt.put("isHistory", isHistory);
            receipt.put("cpOrderNo", cpOrderNo);
        } catch (JSONException e) {
            // A failed put is only logged, so the post still goes out with whichever fields were
            // set before the error.
            ReunionLog.printStackTrace(e);
        }
        HttpHelper.post("/receipt", receipt, new HttpHelper.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                ReunionOrderListener orderListener = ReunionSDK.getReunionOrderListener();
                // Both checks are needed: any isHistory other than 1 is a live purchase the order
                // listener never hears about, and an unset order listener is skipped. The caller's
                // listener still gets onSuccess afterwards in every case.
                if (isHistory == 1 && orderListener != null) {
                    orderListener.onReplaceOrder(cpOrderNo, data);
                }
                listener.onSuccess();
            }

            @Override
            public void onFailed(String errorMsg) {
                // On failure only the message is passed on, and the order listener hears nothing.
                listener.onFailed(errorMsg);
            }
        });
    }
}
