package com.lanrelor.reunion.core.listener;

/**
 * Callback with one outcome, for an identity check reported as unsupported.
 */
public interface ReunionVerifyIdentityListener {
    void onUnsupported();
}
