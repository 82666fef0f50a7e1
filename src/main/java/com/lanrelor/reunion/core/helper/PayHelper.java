/*
 * Keeps a single pay listener in a static field, so code that runs after a pay call can reach it
 * later; each set replaces the previous listener.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.core.listener.ReunionPayListener;

/**
 * Holds the pay listener of the game's latest pay call.
 */
public class PayHelper {
    private static ReunionPayListener payListener;

    public static void setPayListener(ReunionPayListener listener) {
        payListener = listener;
    }

    public static ReunionPayListener getPayListener() {
        return payListener;
    }
}
