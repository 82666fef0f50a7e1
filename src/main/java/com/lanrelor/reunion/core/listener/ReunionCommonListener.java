/*
 * Callback with a single onFinish, carrying no result and no error.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionCommonListener {
    void onFinish();
}
