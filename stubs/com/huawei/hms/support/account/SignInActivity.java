/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.os.Bundle;

/**
 * The sign-in page: the user signs in with the account the intent carries, and the page hands the
 * intent back. Leaving it any other way (Back) hands back nothing, which reads as cancelled.
 */
public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No page is shown, and the result comes back at once.
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
