/*
 * Contract for a bidding platform adapter: it reports its adapter class and platform id, loads
 * with an InitListener, and says whether it is ready.
 */
package ads.adapter2;

import android.app.Activity;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

import ads.init.InitListener;

public interface BidAdapter {


    Class<? extends BaseActualAdAdapter> getAdapterClass();

    int getPlatformId();


    void loadAd(InitListener listener);

    /**
     * Activity attached callback
     */
    default void onActivityAttached(Activity activity) {

    }

    boolean isReady();
}
