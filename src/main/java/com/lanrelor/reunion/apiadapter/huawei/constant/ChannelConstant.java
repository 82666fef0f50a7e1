/*
 * Collects the shared string keys and integer codes for the channel adapter: map keys for payment
 * and login data, activity request codes, status codes, default server values and event names. It
 * holds no state and has no methods. ChannelExceptionHandle compares exception status codes
 * against HMS_UPDATE_CANCELLED, HMS_INSTALL_CANCELLED and HW_VERIFY_IDENTITY_CANCEL_CODE. Several
 * int constants in different groups share a value: CONSUMABLE_GOODS, NEW_PURCHASE and LOGIN_CANCEL
 * are all 0. A bare int therefore has meaning only within its own group.
 */
package com.lanrelor.reunion.apiadapter.huawei.constant;

/**
 * Every member is a static final constant, so nothing here changes at run time, and the values of
 * the primitive and String constants are inlined into the code that uses them.
 */
public class ChannelConstant {

    /**
     * This key differs from PAY_PRODUCT_ID_KEY ("ProductId") in both case and prefix, so a value
     * stored under one key is not found under the other.
     */
    public static final String CHANNEL_PRODUCT_ID_KEY = "channelProductId";
    /**
     * 消耗品
     */
    public static final int CONSUMABLE_GOODS = 0;
    /**
     * 历史未消耗订单状态
     */
    public static final int HISTORY_PURCHASE = 1;
    /**
     * 新订单状态
     */
    public static final int NEW_PURCHASE = 0;
    /**
     * 渠道订单Key
     */
    public static final String PAY_CHANNEL_ORDER_NO_KEY = "ChannelOrderNo";
    /**
     * CP订单号Key
     */
    public static final String PAY_CP_ORDER_KEY = "CpOrderNo";
    /**
     * 是否是历史订单
     */
    public static final String PAY_IS_HISTORY_KEY = "IsHistory";
    /**
     * 渠道方SKU ID
     */
    public static final String PAY_PRODUCT_ID_KEY = "ProductId";
    /**
     * 渠道方订单号Key
     */
    public static final String PAY_ORDER_ID_KEY = "ChannelPayOrderId";
    /**
     * 平台订单号Key
     */
    public static final String PAY_PLATFORM_ORDER_KEY = "PlatformOrderNo";
    /**
     * 购买商品信息Key
     */
    public static final String PAY_PRODUCT_NAME_KEY = "ProductName";
    /**
     * 支付类型key
     */
    public static final String PAY_TYPE_KEY = "PayType";
    /**
     * PurchaseToken
     */
    public static final String PAY_PURCHASE_TOKEN_KEY = "PurchaseToken";
    /**
     * 支付状态Key
     */
    public static final String PAY_PURCHASE_STATE_KEY = "PurchaseState";
    /**
     * 支付时间Key
     */
    public static final String PURCHASE_TIME_STAMP_KEY = "PurchaseTimestamp";
    /**
     * infull类型key
     */
    public static final String INFULL_TYPE_KEY = "infullType";
    /**
     * infull类型value
     */
    public static final int INFULL_TYPE_VALUE = 80215;
    /**
     * 华为验证实名认证服务用户取消
     */
    public static final int HW_VERIFY_IDENTITY_CANCEL_CODE = 7021;
    /**
     * infull请求码
     */
    public static final int REQUEST_INFULL_CODE = 6666;
    /**
     * 通过渠道SDK登录授权的请求码
     */
    public static final int REQUEST_SIGN_IN_LOGIN_CODE = 1003;

    /**
     * ChannelExceptionHandle.handle checks this code and reports it as the user cancelling the HMS
     * upgrade.
     */
    public static final int HMS_INSTALL_CANCELLED = 907135003;
    /**
     * The value is negative, so it cannot collide with the positive literal codes in
     * ChannelExceptionHandle.handle or with that class's sentinel, -1234.
     */
    public static final int HMS_UPDATE_CANCELLED = -10;

    // 渠道用户信息
    /**
     * 渠道用户ID
     */
    public static final String LOGIN_CHANNEL_USER_ID = "channelUserId";
    /**
     * 渠道用户名
     */
    public static final String LOGIN_CHANNEL_USER_NAME = "channelUserName";
    /**
     * 用户OpenID
     */
    public static final String LOGIN_USER_OPENID = "userOpenId";
    /**
     * 用户NickName
     */
    public static final String LOGIN_USER_NAME = "userName";

    // 华为服区
    /**
     * 服区ID 默认为华为服103
     */
    public static final String GAME_SERVER_ID_DEFAULT = "103";
    /**
     * 服区名称 默认为华为服
     */
    public static final String GAME_SERVER_NAME_DEFAULT = "华为服";

    /**
     * 登录失败
     */
    public static final int LOGIN_FAIL = -1;
    /**
     * 取消登录
     */
    public static final int LOGIN_CANCEL = 0;

    //Event
    public static final String EVENT_NAME_SDK_INIT_SUCCESS = "ChannelSdkInitSuccess";
    /**
     * Each operation has separate success and failure event names rather than one name plus a
     * status, and every event name shares the "ChannelSdk" prefix.
     */
    public static final String EVENT_NAME_SDK_INIT_FAIL = "ChannelSdkInitFail";
    /**
     * These two constants lack the "ChannelSdk" prefix that marks event names, so they belong to a
     * separate namespace from the names above.
     */
    public static final String EVENT_VALUE_FAIL_REASON = "FailReason";
    public static final String EVENT_VALUE_FAIL_TYPE = "FailReasonType";
    public static final String EVENT_NAME_ANTI_ADDICTION_CALLBACK = "ChannelSdkAntiAddictionCallback";
    public static final String EVENT_NAME_SWITCH_USER = "ChannelSdkSwitchAccountCallback";
    /**
     * The purchase consume and purchase report events are separate pairs, so a listener for one
     * pair does not see results from the other.
     */
    public static final String EVENT_NAME_CONSUME_PURCHASE_SUCCESS = "ChannelSdkPurchaseConsumeSuccess";
    public static final String EVENT_NAME_CONSUME_PURCHASE_FAIL = "ChannelSdkPurchaseConsumeFail";
    public static final String EVENT_NAME_REPORT_PURCHASE_SUCCESS = "ChannelSdkPurchaseReportSuccess";
    public static final String EVENT_NAME_REPORT_PURCHASE_FAIL = "ChannelSdkPurchaseReportFail";


    /**
     * This event is paired with the AppNewVersion key on the next line.
     */
    public static final String EVENT_NAME_FIND_NEW_VERSION = "ChannelSdkFindNewVersion";
    public static final String EVENT_VALUE_APP_NEW_VERSION = "AppNewVersion";
}
