package com.lanrelor.reunion.core.listener;

/**
 * Callback that hands the game a quit listener when the account is switched.
 */
public interface ReunionSwitchAccountListener {
    /**
     * The game returns to its login screen and then calls quitListener.onQuit().
     */
    void onSwitch(ReunionGameQuitListener quitListener);
}
