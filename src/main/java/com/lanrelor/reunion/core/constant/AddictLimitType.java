/*
 * Passed from the channel login to the game's onAddictLimit unchanged.
 */
package com.lanrelor.reunion.core.constant;

/**
 * Why the channel stopped play under its anti-addiction rules.
 */
public enum AddictLimitType {
    OTHER
}
