/*
 * Connects a native bidding adapter to the cache-item interface, so cache callbacks decide the
 * adapter's client-side bid outcome. show() and release() clear the adapter's bidSuccess flag, and
 * setEcpm sets it. show() and setEcpm also pass the failure or the price to the token listener
 * when one was given.
 */
package ads.bidding2;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.adapter.TPBaseAdapter;

import ad.cache2.AdCacheItem;

import debug.DebugFlags;

public final class NativeBidCallback implements AdCacheItem {
    public final NativeBiddingAdapter ad;
    public final TPBaseAdapter.OnC2STokenListener listener;

    public NativeBidCallback(NativeBiddingAdapter ad,
                             TPBaseAdapter.OnC2STokenListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void show() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[TradplusCustom] [原生] onC2SFailed111");
        }
        ad.bidSuccess = false;
        if (listener != null) {
            listener.onC2SBiddingFailed("", "bid failed");
        }
    }

    @Override
    public void release() {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[TradplusCustom] [原生] onToponCustomUnReady");
        }
        // Unlike show(), this only clears the flag and tells the listener nothing.
        ad.bidSuccess = false;
    }

    @Override
    public void setEcpm(double ecpm) {
        if (DebugFlags.enabled) {
            AdLog.d("third", "[TradplusCustom] [原生] onC2SSuccess price：" + ecpm);
        }
        // The flag is set before the null check, so it changes even when no listener was given.
        ad.bidSuccess = true;
        if (listener != null) {
            listener.onC2SBiddingResult(ecpm);
        }
    }

    @Override
    public String getPlacementId() {
        return ad.getRequestId();
    }
}
