// Stand-in for the gamecenter platform's store (billing service, not served here). It answers
// unpaid: a purchase reaches no goods. Only a test's own setPaid(true) makes it answer paid.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

public class Store {
    public static final int PURCHASE_REQUEST_CODE = 10001;
    private static final String TAG = "Store";
    private final IabHelper helper = new IabHelper();
    private final Handler billingHandler;
    private boolean paid;

    public Store(String publicKey, Goods... goods) {
        billingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                buy(goods[msg.what]);
            }
        };
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
        helper.startSetup();
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        helper.dispose();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == PURCHASE_REQUEST_CODE;
    }

    public Handler getBillingHandler() {
        return billingHandler;
    }

    private void buy(Goods goods) {
        if (!paid) {
            Log.i(TAG, "purchase of " + goods.id + " not paid");
            return;
        }
        Platform.startConsume(helper, new Purchase(goods.id), goods::onPurchaseSuccess);
    }
}
