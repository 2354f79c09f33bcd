// Stand-in for the gamecenter platform's record of a purchase (not served here).
package com.doodlemobile.gamecenter.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ")";
    }
}
