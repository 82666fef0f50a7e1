/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
