/*
 * Supplies this channel's adapter set: each of the three getters builds a new ActivityAdapter,
 * PayAdapter or UserAdapter on every call, so no adapter object is cached here.
 */
package com.lanrelor.reunion.apiadapter.huawei;

import com.lanrelor.reunion.apiadapter.IActivityAdapter;
import com.lanrelor.reunion.apiadapter.IAdapterFactory;
import com.lanrelor.reunion.apiadapter.IPayAdapter;
import com.lanrelor.reunion.apiadapter.IUserAdapter;

public class AdapterFactory implements IAdapterFactory {

    @Override
    public IActivityAdapter adtActivity() {
        return new ActivityAdapter();
    }

    @Override
    public IPayAdapter adtPay() {
        return new PayAdapter();
    }

    @Override
    public IUserAdapter adtUser() {
        return new UserAdapter();
    }
}
