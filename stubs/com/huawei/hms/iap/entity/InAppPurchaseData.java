/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject data;

    public InAppPurchaseData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public String getProductId() {
        return data.optString("productId");
    }

    public String getOrderID() {
        return data.optString("orderId");
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    public String getProductName() {
        return data.optString("productName");
    }

    public String getPayOrderId() {
        return data.optString("payOrderId");
    }

    public long getPurchaseTime() {
        return data.optLong("purchaseTime");
    }

    public String getPayType() {
        return data.optString("payType");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
