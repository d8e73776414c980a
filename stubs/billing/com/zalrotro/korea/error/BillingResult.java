/* Stand-in for the store's in-app billing (no registry here serves it): answers unpaid unless a test sets it to paid. */
package com.zalrotro.korea.error;

public class BillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELLED = -1005;
    public static final int ITEM_NOT_OWNED = 8;

    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
