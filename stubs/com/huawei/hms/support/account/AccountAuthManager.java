/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/**
 * Keeps the account that signed in last, until it signs out.
 */
public class AccountAuthManager {
    public static final String EXTRA_ACCOUNT_ID = "hms_account_id";
    public static final String EXTRA_DISPLAY_NAME = "hms_display_name";
    public static final String LOCAL_ACCOUNT_ID = "local";

    private static AuthAccount signedInAccount;

    /**
     * The params are ignored here, while in HMS they choose what the sign-in asks for.
     */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    /**
     * Succeeds for the intent the sign-in page handed back; anything else is a cancelled sign-in
     * (2012).
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        // Reads only the two extras that getSignInIntent sets, and no server checks them.
        String accountId = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (accountId == null) {
            return Task.failure(new ApiException(new Status(2012, "sign in cancelled")));
        }
        Task<AuthAccount> task = Task.success(new AuthAccount(accountId, data.getStringExtra(EXTRA_DISPLAY_NAME)));
        if (task.isSuccessful()) {
            signedInAccount = task.getResult();
        }
        return task;
    }

    public static AuthAccount getSignedInAccount() {
        return signedInAccount;
    }

    public static void signOut() {
        signedInAccount = null;
    }
}
