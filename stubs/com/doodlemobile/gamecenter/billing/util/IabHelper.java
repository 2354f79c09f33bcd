// Stand-in for the gamecenter platform's in-app billing helper (not served here): it consumes
// purchases once set up, and refuses to after it is disposed.
package com.doodlemobile.gamecenter.billing.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);
    }

    private boolean setUp;

    public void startSetup() {
        setUp = true;
    }

    public void dispose() {
        setUp = false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (!setUp) {
            throw new IllegalStateException("IabHelper is not set up");
        }
        Log.i("IabHelper", "consume " + purchase);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsumeFinished(purchase));
    }
}
