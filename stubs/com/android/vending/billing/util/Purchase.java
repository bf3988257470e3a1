// Stand-in for the in-app billing helper, which can't be had here: a finished purchase of one sku.
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
