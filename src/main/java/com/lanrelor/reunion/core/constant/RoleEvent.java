/*
 * Kinds of role report for reportGameRoleInfo, each with the name getEventName returns; for
 * example, CREATE_ROLE gives createRole.
 */
package com.lanrelor.reunion.core.constant;

public enum RoleEvent {
    LOGIN("login"),
    CREATE_ROLE("createRole"),
    LOGOUT("logout");

    private final String eventName;

    RoleEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
