/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
