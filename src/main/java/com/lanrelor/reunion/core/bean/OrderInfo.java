/*
 * Holds one order through the pay flow: the game's fields stay in the wrapped JSON, while
 * platformOrderNo and product are set only after the platform server creates the order, and both
 * getters return null until then.
 */
package com.lanrelor.reunion.core.bean;

import org.json.JSONObject;

/**
 * The game's order fields, then the platform's answer: platformOrderNo and the product with its
 * channelProductId.
 */
public class OrderInfo {
    /**
     * Kept as given, not copied, so keys put on the caller's object later show through
     * getAppOrderNo.
     */
    private final JSONObject order;
    private String platformOrderNo;
    private JSONObject product;

    public OrderInfo(JSONObject order) {
        this.order = order;
    }

    public String getAppOrderNo() {
        return order.optString("appOrderNo");
    }

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public void setPlatformOrderNo(String platformOrderNo) {
        this.platformOrderNo = platformOrderNo;
    }

    public JSONObject getProduct() {
        return product;
    }

    public void setProduct(JSONObject product) {
        this.product = product;
    }
}
