/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.SignInActivity;

public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the sign-in page with this device's local account.
     */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class)
                .putExtra(AccountAuthManager.EXTRA_ACCOUNT_ID, AccountAuthManager.LOCAL_ACCOUNT_ID)
                .putExtra(AccountAuthManager.EXTRA_DISPLAY_NAME, "本机华为帐号");
    }

    /**
     * Signs out at once, with no call to HMS.
     */
    public Task<Void> signOut() {
        AccountAuthManager.signOut();
        return Task.success(null);
    }
}
