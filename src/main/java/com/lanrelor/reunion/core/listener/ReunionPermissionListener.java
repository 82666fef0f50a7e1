/*
 * Permission callback with three outcomes: already held, granted now, or refused.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionPermissionListener {
    /**
     * The permissions were already held, so nothing was requested.
     */
    void hasAgreed();

    void onAgree();

    void onRefuse();
}
