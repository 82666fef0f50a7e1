/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

public class IapClientHelper {

    /**
     * No result from the cashier page reads as cancelled (60000).
     */
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? 60000 : data.getIntExtra(IapClient.EXTRA_RETURN_CODE, 60000);
    }
}
