/*
 * Callback with a single onQuit that takes no arguments.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionGameQuitListener {
    void onQuit();
}
