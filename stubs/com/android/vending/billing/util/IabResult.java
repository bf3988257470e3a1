// Stand-in for the in-app billing helper, which can't be had here: the outcome of a billing step.
package com.android.vending.billing.util;

public class IabResult {
    private final int response;
    private final String message;

    /** Response 0 means success. */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
