/*
 * Starts screens on behalf of one Activity. That Activity is both the Intent's context and the one
 * that launches, so it must still be alive when these methods run.
 */
package com.galretec.recipes.app.iap.util;

import android.app.Activity;
import android.content.Intent;

import com.galretec.recipes.activity.SplashScreenActivity;
import com.galretec.recipes.app.iap.ui.PurchaseRecipeActivity;

public class Navigator {

    private final Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Request code for startActivityForResult. The launching Activity can match it in
     * onActivityResult to pick out results from the purchase screen.
     */
    public static final int REQUEST_PURCHASE=2012;

    public void toIAPActivity() {
        // Starts SplashScreenActivity with no extras and no result request.
        Intent i = new Intent(activity, SplashScreenActivity.class);
        activity.startActivity(i);
    }

    // opens the purchase screen for the given SKU and waits for its result
    public void toPurchasePassportActivityForResult(String skuId) {
        Intent i = new Intent(activity, PurchaseRecipeActivity.class);
        i.putExtra("skuId", skuId);
        activity.startActivityForResult(i, REQUEST_PURCHASE);
    }
}
