/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hmf.tasks;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * A finished task: listeners are called as they are added, on the caller's thread.
 */
public class Task<T> {
    private static int nextFailureCode = 0;

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * For a test of an error path: the next task that would succeed fails with this status code.
     */
    public static void failNextWith(int statusCode) {
        nextFailureCode = statusCode;
    }

    public static <T> Task<T> success(T result) {
        // In HMS a task's outcome comes from the service; here a code set by failNextWith turns
        // the next success into an ApiException and is cleared.
        if (nextFailureCode != 0) {
            int code = nextFailureCode;
            nextFailureCode = 0;
            return failure(new ApiException(new Status(code, "stand-in failure")));
        }
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(exception);
        }
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
