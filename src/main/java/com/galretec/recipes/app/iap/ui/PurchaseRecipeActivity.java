package com.galretec.recipes.app.iap.ui;

import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.galretec.recipes.app.iap.base.BlundellActivity;
import com.galretec.recipes.app.iap.util.AppProperties;
import com.galretec.recipes.app.iap.util.Navigator;

/**
 * Buys the SKU given in the extra "skuId" and finishes with RESULT_OK only when that SKU was
 * bought, else RESULT_CANCELED. It has no layout; the billing helper shows the store's own screen.
 */
public class PurchaseRecipeActivity extends BlundellActivity {

    private IabHelper iabHelper;
    private String skuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skuId = getIntent().getStringExtra("skuId");

        iabHelper = new IabHelper(this, AppProperties.BASE_64_KEY);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                iabHelper.launchPurchaseFlow(PurchaseRecipeActivity.this, skuId, Navigator.REQUEST_PURCHASE, purchaseFinishedListener);
            }
        });
    }

    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Only a successful purchase of the requested SKU counts as bought.
            if (result.isSuccess() && purchase != null && purchase.getSku().equals(skuId)) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
