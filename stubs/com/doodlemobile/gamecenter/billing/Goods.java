// Stand-in for the gamecenter platform's billing goods (not served here): one item on sale.
package com.doodlemobile.gamecenter.billing;

import com.doodlemobile.gamecenter.billing.util.Purchase;

public abstract class Goods {
    final String id;

    public Goods(String id) {
        this.id = id;
    }

    public abstract void onPurchaseSuccess(Purchase purchase);
}
