// Stand-in for the in-app billing helper, which can't be had here. There is no store on this machine:
// every purchase is answered by `store`, which says unpaid. Only test code may replace it.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Decides whether the purchase of a sku is paid. */
    public interface Store {
        boolean pay(String sku);
    }

    public static Store store = sku -> false;

    /** Failure response for an unpaid purchase. */
    private static final int RESPONSE_UNPAID = 1;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Setup always succeeds, on the calling thread. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "setup done"));
    }

    /** Answers the listener on the calling thread: paid gives success and the purchase, unpaid a failure and null. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (store.pay(sku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_UNPAID, "unpaid"), null);
        }
    }

    public void dispose() {
    }
}
