/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String uid;
    private final String displayName;

    public AuthAccount(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The local account has no avatar.
     */
    public String getAvatarUriString() {
        return "";
    }
}
