/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing that answers unpaid: the cashier page pays only after a test's own call to
 * payNextPurchase. A paid purchase stays owned until it is consumed.
 */
public class IapClient {
    public static class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
    }

    public static final String EXTRA_RETURN_CODE = "returnCode";
    static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    static final String EXTRA_SIGNATURE = "inAppDataSignature";
    static final String EXTRA_ERR_MSG = "errMsg";

    private static boolean payNext = false;
    /** Owned purchases: purchase data to its signature. */
    private static final Map<String, String> ownedPurchases = new LinkedHashMap<>();

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only a test calls this: the next cashier page pays instead of answering unpaid.
     */
    public static void payNextPurchase() {
        payNext = true;
    }

    static synchronized boolean takePayNext() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    static synchronized void own(String purchaseData, String signature) {
        ownedPurchases.put(purchaseData, signature);
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (AccountAuthManager.getSignedInAccount() == null) {
            return Task.failure(new IapApiException(new Status(60050, "no account signed in")));
        }
        return Task.success(new IsEnvReadyResult());
    }

    /**
     * The payment page here is a local activity that the caller starts through the returned
     * status; HMS resolves this to its own payment page.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashier = new Intent(activity, CashierActivity.class)
                .putExtra(CashierActivity.EXTRA_PRODUCT_ID, req.getProductId())
                .putExtra(CashierActivity.EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
        return Task.success(new PurchaseIntentResult(new Status(0, "success", cashier)));
    }

    /**
     * No result from the cashier page reads as cancelled (60000).
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(60000, null, null, "user cancelled");
        }
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, 60000), data.getStringExtra(EXTRA_PURCHASE_DATA),
                data.getStringExtra(EXTRA_SIGNATURE), data.getStringExtra(EXTRA_ERR_MSG));
    }

    /**
     * The request is ignored and every owned purchase comes back in one page, whereas HMS filters
     * by the request's price type and pages with a continuation token.
     */
    public synchronized Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.success(new OwnedPurchasesResult(new ArrayList<>(ownedPurchases.keySet()),
                new ArrayList<>(ownedPurchases.values())));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (IapClient.class) {
            for (String purchaseData : ownedPurchases.keySet()) {
                try {
                    if (new InAppPurchaseData(purchaseData).getPurchaseToken().equals(req.getPurchaseToken())) {
                        ownedPurchases.remove(purchaseData);
                        return Task.success(new ConsumeOwnedPurchaseResult());
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return Task.failure(new IapApiException(new Status(60052, "purchase not owned")));
    }

    /**
     * The purchase data of every owned purchase, for a test that checks what is left unconsumed.
     */
    public static synchronized List<String> getOwnedPurchases() {
        return new ArrayList<>(ownedPurchases.keySet());
    }
}
