/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import platformstub.ChannelSignature;

/**
 * The cashier page. Unpaid it hands back 60000 (cancelled); paid it hands back 0 with the signed
 * purchase, which stays owned until consumed.
 */
public class CashierActivity extends Activity {
    static final String EXTRA_PRODUCT_ID = "productId";
    static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (IapClient.takePayNext()) {
            String purchaseData = purchase(getIntent()).toString();
            String signature = ChannelSignature.sign(purchaseData);
            IapClient.own(purchaseData, signature);
            result.putExtra(IapClient.EXTRA_RETURN_CODE, 0)
                    .putExtra(IapClient.EXTRA_PURCHASE_DATA, purchaseData)
                    .putExtra(IapClient.EXTRA_SIGNATURE, signature);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(IapClient.EXTRA_RETURN_CODE, 60000).putExtra(IapClient.EXTRA_ERR_MSG, "user cancelled");
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    private static JSONObject purchase(Intent request) {
        String productId = request.getStringExtra(EXTRA_PRODUCT_ID);
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("productId", productId);
            // The product ID is repeated as productName, whereas HMS gives the product's
            // configured name.
            purchase.put("productName", productId);
            purchase.put("orderId", "HW" + System.currentTimeMillis());
            purchase.put("payOrderId", UUID.randomUUID().toString());
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            purchase.put("purchaseState", 0);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("payType", "4");
            purchase.put("developerPayload", request.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return purchase;
    }
}
