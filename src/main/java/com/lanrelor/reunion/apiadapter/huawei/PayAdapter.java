/*
 * Runs in-app purchases for this channel through the HMS IAP client. pay saves the caller's
 * listener in a static ActivityAdapter field and checks isEnvReady. On success,
 * createSdkPurchaseIntent validates the order with handlerChannelPayInfo, which fills the static
 * channelSdkPurchaseIntentReq, then requests a purchase intent whose resolution opens the payment
 * page. Errors up to that point go to the saved listener, while the purchase result comes back
 * through the activity's onActivityResult. openPayPage stands apart and answers synchronously with
 * a fixed pay type.
 */
package com.lanrelor.reunion.apiadapter.huawei;

import android.app.Activity;
import android.content.IntentSender;

import com.lanrelor.reunion.apiadapter.IPayAdapter;
import com.lanrelor.reunion.apiadapter.huawei.constant.ChannelConstant;
import com.lanrelor.reunion.apiadapter.huawei.constant.ChannelExceptionHandle;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAdapter implements IPayAdapter {

    @Override
    public void openPayPage(Activity activity, OrderInfo orderInfo, final ChannelSelectPayListener channelSelectPayListener) {
        JSONObject payType = new JSONObject();
        try {
            payType.put(ChannelConstant.INFULL_TYPE_KEY, ChannelConstant.INFULL_TYPE_VALUE);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        ReunionLog.debug(String.format("[channelSdk->openPayPage, data-%s]", payType.toString()));
        channelSelectPayListener.onConfirm(payType);
    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo, final ReunionPayListener reunionPayListener) {
        // Kept in a static field because createSdkPurchaseIntent and its callbacks read it from
        // there; a later pay call overwrites it, so pending callbacks of an earlier order then
        // report to the newer listener.
        ActivityAdapter.mReunionPayListener = reunionPayListener;
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {

            @Override
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                createSdkPurchaseIntent(activity, orderInfo);
            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                ReunionLog.printStackTrace(e);
                // Status code 60050 with a resolution and code 60054 each get a fixed message; any
                // other code, including 60050 without a resolution, gets a message embedding
                // "statusMessage(statusCode)". Other exception types carry no status, so they get
                // a generic retry message.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    String msg = String.format("%s(%s)", status.getStatusMessage(), status.getStatusCode());
                    ReunionLog.error(String.format("[channelSdk->pay check isEnvReady fail, msg-%s]", msg));
                    if (status.getStatusCode() == 60050 && status.hasResolution()) {
                        reunionPayListener.onError("下单失败，请退出游戏并重新登录后再试！");
                    } else if (status.getStatusCode() == 60054) {
                        reunionPayListener.onError("下单失败，当前登录的华为帐号不支持支付！");
                    } else {
                        reunionPayListener.onError(String.format("下单失败，%s", msg));
                    }
                } else {
                    ReunionLog.error(String.format("[channelSdk->pay check isEnvReady fail, message-%s]", e.getMessage()));
                    reunionPayListener.onError("下单异常，请稍后重试！ ");
                }
            }
        });
    }

    private void createSdkPurchaseIntent(final Activity activity, OrderInfo orderInfo) {
        // Validation returns early on IllegalArgumentException, so an invalid order never reaches
        // createPurchaseIntent and the request left in the static field from an earlier order is
        // not sent.
        try {
            handlerChannelPayInfo(orderInfo);
        } catch (IllegalArgumentException e) {
            ReunionLog.error(String.format("[channelSdk->pay param error, msg-%s]", e.getMessage()));
            ActivityAdapter.mReunionPayListener.onError("下单失败，校验支付参数异常！");
            return;
        }
        // Uses the request that handlerChannelPayInfo just stored; because the field is shared
        // static state, this call order is required.
        Iap.getIapClient(activity).createPurchaseIntent(channelSdkPurchaseIntentReq)
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {

                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        Status status = result.getStatus();
                        // Without a resolution there is no payment page to open, so the status
                        // code and message are logged and an error is reported instead.
                        if (status.hasResolution()) {
                            try {
                                // The outcome is delivered to the activity's onActivityResult
                                // under REQUEST_INFULL_CODE, the code its result handler checks.
                                status.startResolutionForResult(activity, ChannelConstant.REQUEST_INFULL_CODE);
                            } catch (IntentSender.SendIntentException exp) {
                                ReunionLog.error(String.format("[channelSdk->pay createPurchaseIntent success, startResolutionForResult exception, msg-%s]", exp.getMessage()));
                                ReunionLog.printStackTrace(exp);
                                ActivityAdapter.mReunionPayListener.onError("支付异常，启动华为收银台页面异常！");
                            }
                        } else {
                            ReunionLog.error(String.format("[channelSdk->pay createPurchaseIntent fail, has not resolution, statusCode-%s, statusMsg-%s]", status.getStatusCode(), status.getStatusMessage()));
                            ActivityAdapter.mReunionPayListener.onError("华为支付异常，请稍后重试！");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {
                        // The text from ChannelExceptionHandle is both logged and embedded in the
                        // user-facing message.
                        String msg = ChannelExceptionHandle.handle(e);
                        ReunionLog.error(String.format("[channelSdk->pay createPurchaseIntent exception, msg-%s]", msg));
                        ReunionLog.printStackTrace(e);
                        ActivityAdapter.mReunionPayListener.onError(String.format("支付异常，拉起华为支付页面时异常(%s)", msg));
                    }
                });
    }

    /**
     * Replaced only when handlerChannelPayInfo passes all checks, and read right after by
     * createSdkPurchaseIntent.
     */
    private static PurchaseIntentReq channelSdkPurchaseIntentReq;

    /**
     * Throws IllegalArgumentException at the first failed check, in this order: product missing or
     * lacking the id key, id unreadable, id blank, platform order number blank, app order number
     * blank. An order with no product and a blank order number therefore reports only the product
     * error.
     */
    private static void handlerChannelPayInfo(OrderInfo orderInfoObj) throws IllegalArgumentException {
        JSONObject productObj = orderInfoObj.getProduct();
        String productId;
        if (productObj == null || productObj.isNull(ChannelConstant.CHANNEL_PRODUCT_ID_KEY)) {
            throw new IllegalArgumentException("orderInfo.product isNull");
        } else {
            try {
                productId = productObj.getString(ChannelConstant.CHANNEL_PRODUCT_ID_KEY);
            } catch (JSONException e) {
                throw new IllegalArgumentException(String.format("orderInfo.product is not jsonObject, productInfo-%s", productObj.toString()));
            }
        }
        if (CommonUtil.isBlank(productId)) {
            throw new IllegalArgumentException("product.channelProductId isEmpty");
        }
        if (CommonUtil.isBlank(orderInfoObj.getPlatformOrderNo())) {
            throw new IllegalArgumentException("orderInfo.platformOrderNo isEmpty");
        }
        if (CommonUtil.isBlank(orderInfoObj.getAppOrderNo())) {
            throw new IllegalArgumentException("orderInfo.appOrderNo isEmpty");
        }
        channelSdkPurchaseIntentReq = new PurchaseIntentReq();
        channelSdkPurchaseIntentReq.setProductId(productId);
        // Every purchase is requested with the CONSUMABLE_GOODS price type.
        channelSdkPurchaseIntentReq.setPriceType(ChannelConstant.CONSUMABLE_GOODS);
        //使用开发者透传字段
        JSONObject developerPayloadObj = new JSONObject();
        try {
            developerPayloadObj.put(ChannelConstant.PAY_CP_ORDER_KEY, orderInfoObj.getAppOrderNo());
            developerPayloadObj.put(ChannelConstant.PAY_PLATFORM_ORDER_KEY, orderInfoObj.getPlatformOrderNo());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        channelSdkPurchaseIntentReq.setDeveloperPayload(developerPayloadObj.toString());
        ReunionLog.debug(String.format("[channelSdk->pay params, productId-%s, developerPayload-%s]", productId, developerPayloadObj.toString()));
    }
}
