/*
 * The player's place in the game, passed to the channel with onStop and onRestart.
 */
package com.lanrelor.reunion.core.constant;

public enum PlayerState {
    LOBBY
}
