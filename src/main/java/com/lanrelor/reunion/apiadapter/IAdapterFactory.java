/*
 * Groups the three adapter kinds a channel must supply for ReunionSDK's calls.
 */
package com.lanrelor.reunion.apiadapter;

/**
 * Hands out a channel's adapters; ReunionSDK creates the channel's factory once.
 */
public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IPayAdapter adtPay();

    IUserAdapter adtUser();
}
