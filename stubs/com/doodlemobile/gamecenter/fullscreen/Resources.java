// Stand-in for the listener interfaces of the publisher's gamecenter platform (not served here).
package com.doodlemobile.gamecenter.fullscreen;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

public class Resources {
    public interface GetServerTimeListener {
        void onServerTimeRecived(long serverSecondTime);
    }

    public interface InAppBillingStartConsumeListener {
        void onInAppBillingStartConsume(IabHelper helper, Purchase purchase,
                                        IabHelper.OnConsumeFinishedListener consumeFinishedListener);
    }

    public interface FullScreenCloseListener {
        void onFullSCreenClosed();
    }
}
