/*
 * Callback for a game role step: success, or failure with a message.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionGameRoleListener {
    void onSuccess();

    void onFailed(String errorMsg);
}
