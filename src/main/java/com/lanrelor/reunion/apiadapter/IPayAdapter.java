/*
 * Channel payment in two steps: openPayPage gathers a pay type, then pay runs once the platform
 * server has filled the order's platformOrderNo and product.
 */
package com.lanrelor.reunion.apiadapter;

import android.app.Activity;

import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ChannelSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

public interface IPayAdapter {
    /**
     * Lets the user pick a pay type; the choice goes to channelSelectPayListener.onConfirm.
     */
    void openPayPage(Activity activity, OrderInfo orderInfo, ChannelSelectPayListener channelSelectPayListener);

    void pay(Activity activity, OrderInfo orderInfo, ReunionPayListener reunionPayListener);
}
