/*
 * Privacy callback that adds a third outcome, for consent given on an earlier run.
 */
package com.lanrelor.reunion.core.listener;

public interface CheckPrivacyListener extends ReunionPrivacyListener {
    /**
     * The user agreed earlier, so no dialog was shown.
     */
    void hasAgreed();
}
