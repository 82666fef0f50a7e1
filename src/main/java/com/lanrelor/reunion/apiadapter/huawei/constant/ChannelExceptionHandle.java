/*
 * Turns any exception into a one-line message with a short description and its numeric status
 * code. The status code is read from an HMS ApiException. Any other exception type gets the
 * sentinel -1234, which leads to a message built from the exception's own text. Known codes for
 * setup, privacy consent, identity checks, login and payment each map to a fixed Chinese
 * description with the code in parentheses. Any other code falls through to a generic
 * "statusCode-…, msg-…" line. The class is stateless.
 */
package com.lanrelor.reunion.apiadapter.huawei.constant;

import com.huawei.hms.common.ApiException;

public class ChannelExceptionHandle {
    /**
     * An ApiException whose real status happens to be -1234 is also reported as an unknown
     * failure, because only the value is compared.
     */
    private static final int UNKNOWN_CODE = -1234;

    /**
     * e must be non-null, since the unknown and fallback branches call e.getMessage().
     */
    public static String handle(Exception e) {
        int statusCode;
        if (e instanceof ApiException) {
            statusCode = ((ApiException) e).getStatusCode();
        } else {
            statusCode = UNKNOWN_CODE;
        }

        // For example, an IllegalStateException with message "x" yields "unknown fail, msg-x".
        if (statusCode == UNKNOWN_CODE) {
            return String.format("unknown fail, msg-%s", e.getMessage());
        }else if (statusCode == ChannelConstant.HMS_UPDATE_CANCELLED) {
            return String.format("用户取消更新HMS服务(%s)", statusCode);
        }else if (statusCode == ChannelConstant.HMS_INSTALL_CANCELLED) {
            return String.format("用户取消升级HMS服务(%s)", statusCode);
        }else if (statusCode == 7002) {
            return String.format("网络异常, 请检查网络连接(%s)", statusCode);
        }else if (statusCode == 7018) {
            return String.format("华为SDK初始化失败(%s)", statusCode);
        }else if (statusCode == 7400) {
            return String.format("用户当前还未同意联运隐私协议(%s)", statusCode);
        }else if (statusCode == 7401) {
            return String.format("用户拒绝同意联运隐私协议(%s)", statusCode);
        }else if (statusCode == ChannelConstant.HW_VERIFY_IDENTITY_CANCEL_CODE) {
            return String.format("用户取消实名认证服务(%s)", statusCode);
        }else if (statusCode == 7025) {
            return String.format("用户未实名或者已实名未成年(%s)", statusCode);
        }else if (statusCode == 7013) {
            return String.format("用户设备未登录华为账号(%s)", statusCode);
        }else if (statusCode == 2012) {
            return String.format("用户取消登录(%s)", statusCode);
        }else if (statusCode == 2002) {
            return String.format("用户未实名认证(%s)", statusCode);
        }else if (statusCode == 60001) {
            return String.format("支付参数错误(%s)", statusCode);
        }else if (statusCode == 60002) {
            return String.format("应用支付服务未开启(%s)", statusCode);
        }else if (statusCode == 60003) {
            return String.format("下单商品信息错误(%s)", statusCode);
        }else if (statusCode == 60005) {
            return String.format("网络连接异常，请检查网络连接(%s)", statusCode);
        }else if (statusCode == 60006) {
            return String.format("商品类型与后台配置不符(%s)", statusCode);
        }else if (statusCode == 60050) {
            return String.format("用户未登录华为帐号(%s)", statusCode);
        }else if (statusCode == 60051) {
            return String.format("用户已购买该商品，请确认游戏是否发货并消耗(%s)", statusCode);
        }else if (statusCode == 60052) {
            return String.format("用户未购买该商品，消耗失败(%s)", statusCode);
        }else if (statusCode == 60053) {
            return String.format("商品已经消耗，不能再次消耗(%s)", statusCode);
        }else if (statusCode == 60055) {
            return String.format("用户未同意支付协议(%s)", statusCode);
        }else if (statusCode == 60056) {
            return String.format("用户触发风控，交易被拒绝(%s)", statusCode);
        }else {
            return String.format("statusCode-%s, msg-%s", statusCode, e.getMessage());
        }
    }
}
