package com.galretec.recipes.app.iap.ui;

import android.view.View;

/**
 * Callback for purchase taps. It receives the tapped view, SKU, numeric id and source.
 */
public interface PurchasedMenu {

    /**
     * Called when purchase item clicked
     */
    void onPurchaseItemClick(View view, String skuId, int idRec, String source);
}
