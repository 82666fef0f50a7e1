/*
 * Declares an empty interface with no methods, so implementing it requires no code.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionResetPasswordListener {
}
