/*
 * Drives purchases from the game's BuyProduct call through the cashier page to delivery. The cases
 * are paid and unpaid cashier outcomes, orders the SDK refuses or cannot use, a purchase left
 * owned and recovered at the next sign-in, a receipt that is refused, and the PayConfirmDialog
 * buttons. Outcomes are read from the OnPurchaseSucceed and OnPurchaseFailed game messages, shaped
 * like "gem;s1" and "6001;gem;s2", from the billing client's owned purchases and from the server's
 * events. The cashier page answers unpaid unless IapClient.payNextPurchase was called first.
 */
package com.zaltevel.freakplanet.pookreunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.view.dialog.PayConfirmDialog;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends GameTestBase {

    /**
     * Builds a complete order; amount is the only field tests vary, and 0 gets the order refused
     * before any cashier page opens.
     */
    private static String productInfo(String appOrderNo, int amount) throws Exception {
        return new JSONObject().put("appOrderNo", appOrderNo).put("amount", amount).put("productId", "gem")
                .put("productName", "宝石").put("productType", "1").put("productDesc", "60颗宝石").put("prePage", "shop")
                .put("notifyUrl", "").put("expandData", "x").put("cpUserId", 10001).toString();
    }

    /** Buys and waits until the cashier page is opened. */
    private static void buy(UnityPlayerActivity activity, String appOrderNo, String serverId) throws Exception {
        activity.BuyProduct("huawei", productInfo(appOrderNo, 6), "gem", serverId);
        // peek leaves the started page queued so runPage can take it afterwards.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    /** Signed in, the billing stand-in set to pay, and a purchase up to its cashier page. */
    private static UnityPlayerActivity payAtCashier(String appOrderNo, String serverId) throws Exception {
        UnityPlayerActivity activity = startGame();
        login(activity);
        // Must come before buy: the flag is read and cleared by the next cashier page created, so
        // it pays exactly one purchase.
        IapClient.payNextPurchase();
        buy(activity, appOrderNo, serverId);
        return activity;
    }

    private static boolean owned(String appOrderNo) {
        // A substring match on the raw purchase data, relying on the order number appearing
        // somewhere in it.
        return IapClient.getOwnedPurchases().stream().anyMatch(p -> p.contains(appOrderNo));
    }

    @Test
    public void aPaidPurchaseIsDeliveredAndConsumed() throws Exception {
        UnityPlayerActivity activity = payAtCashier("A-paid", "s1");
        runPage(activity, true);
        // Delivery, consumption and the server report each finish on their own schedule, so each
        // is awaited separately.
        waitFor(() -> "gem;s1".equals(last("OnPurchaseSucceed")));
        waitFor(() -> !owned("A-paid"));
        waitFor(() -> eventNames().contains("ChannelSdkPurchaseReportSuccess"));
    }

    @Test
    public void anUnpaidPurchaseFailsAsCancelled() throws Exception {
        UnityPlayerActivity activity = startGame();
        login(activity);
        buy(activity, "A-unpaid", "s2");
        runPage(activity, true);
        // An unpaid cashier result (60000) reaches the game as code 6001, and the purchase is
        // never owned.
        waitFor(() -> "6001;gem;s2".equals(last("OnPurchaseFailed")));
        assertFalse(owned("A-unpaid"));
    }

    @Test
    public void aRefusedOrderFailsAndAnIncompleteOneSendsNothing() throws Exception {
        UnityPlayerActivity activity = startGame();
        // Amount 0 is refused and reported to the game as -1 with the product and server.
        activity.BuyProduct("huawei", productInfo("A-zero", 0), "gem", "s3");
        waitFor(() -> "-1;gem;s3".equals(last("OnPurchaseFailed")));

        // An order with only appOrderNo gives no game message and no cashier page, so there is
        // nothing to wait for. The test sleeps, drains the looper and checks that the only failure
        // is still the one from the first order.
        activity.BuyProduct("huawei", "{\"appOrderNo\":\"A-short\"}", "gem", "s4");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("OnPurchaseFailed"));
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void aPurchaseLeftOwnedIsRecoveredAfterSignIn() throws Exception {
        UnityPlayerActivity activity = payAtCashier("A-left", "s5");
        // The result is not handed back, so the purchase is paid and owned but never delivered.
        runPage(activity, false);
        String purchase = IapClient.getOwnedPurchases().stream().filter(p -> p.contains("A-left")).findFirst().get();
        // The developer payload that the cashier copied into the purchase is JSON carrying the
        // PlatformOrderNo.
        String platformOrderNo = new JSONObject(new InAppPurchaseData(purchase).getDeveloperPayload()).getString("PlatformOrderNo");

        login(activity);
        // Signing in again is expected to find the owned purchase, report its order number to the
        // game through OnPurchaseReplaceOrder and then consume it.
        waitFor(() -> unity().contains("GlobalObject.OnPurchaseReplaceOrder(" + platformOrderNo + ")"));
        waitFor(() -> !owned("A-left"));
    }

    @Test
    public void aRefusedReceiptIsTriedFourTimesThenFails() throws Exception {
        UnityPlayerActivity activity = payAtCashier("A-forged", "s6");
        Intent result = runPage(activity, false);
        // The page's own result is reused with its signature overwritten and delivered directly,
        // so the receipt reported for this purchase is refused.
        activity.onActivityResult(6666, Activity.RESULT_OK, result.putExtra("inAppDataSignature", "forged"));
        waitFor(() -> "-1;gem;s6".equals(last("OnPurchaseFailed")));
        // Four logged reportReceipt failures mean the receipt was sent and refused four times
        // before the game got -1.
        assertEquals(4, logs(ReunionLog.TAG).stream().filter(m -> m.startsWith("[channelSdk->call reportReceipt fail")).count());
        // A refused receipt is not consumed, so the recovery at the next sign-in still finds it
        // and consumes it.
        assertTrue(owned("A-forged"));
        login(activity);
        waitFor(() -> !owned("A-forged"));
    }

    @Test
    public void payConfirmDialogReachesThePayListener() throws Exception {
        UnityPlayerActivity activity = startGame();
        activity.BuyProduct("huawei", productInfo("A-dialog", 0), "gem", "s7");
        // The dialogs below report gem and s7, the product and server of this refused order, so
        // the pay listener still holds that order after it failed.
        waitFor(() -> count("OnPurchaseFailed") == 1);

        PayConfirmDialog success = new PayConfirmDialog(activity);
        success.show();
        click(success, "rn_pc_tv_success");
        // Checked right after the click with no wait, so the success message must be sent on the
        // main looper that click() drains.
        assertEquals("gem;s7", last("OnPurchaseSucceed"));
        assertFalse(success.isShowing());

        PayConfirmDialog cancel = new PayConfirmDialog(activity);
        cancel.show();
        click(cancel, "rn_pc_tv_cancel");
        assertEquals(2, count("OnPurchaseFailed"));
        assertEquals("6001;gem;s7", last("OnPurchaseFailed"));
    }
}
