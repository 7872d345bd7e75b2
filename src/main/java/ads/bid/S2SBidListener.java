/*
 * Reports the outcome of one server-side bid to the URLs carried in its response. On a win, GET
 * requests go to the nUrl and bUrl; on a loss, to the lUrl. When the ad's platform adapter exists,
 * it rewrites each URL first, using the ad's real eCPM, and on a loss also the highest price and
 * the bid result. A rewrite that returns empty skips that request. With no ad or no adapter, the
 * raw URLs are sent unchanged.
 */
package ads.bid;

import android.text.TextUtils;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

import app.report.HttpSender;
import ads.bidding.BidEventListener;
import ads.bidding.BidResult;
import factory.AdapterFactory;

/**
 * S2S Bid回调监听器
 */
public final class S2SBidListener implements BidEventListener {
    public final BidS2SBidResponse response;

    public S2SBidListener(BidS2SBidResponse response) {
        this.response = response;
    }

    @Override
    public void notifyWin(OptAdInfoInner adAdInfo, OptAdInfoInner highest) {
        // Both URLs are read once up front and handled independently, so an empty nUrl does not
        // stop the bUrl from being sent.
        String nUrl = response.getnUrl();
        String bUrl = response.getbUrl();
        if (adAdInfo == null) {
            if (!TextUtils.isEmpty(nUrl)) {
                HttpSender.get(nUrl);
            }
            if (!TextUtils.isEmpty(bUrl)) {
                HttpSender.get(bUrl);
            }
        } else {
            final BaseActualAdAdapter adapter = AdapterFactory.getAdapter(adAdInfo.getPlatformId());
            if (adapter == null) {
                if (!TextUtils.isEmpty(nUrl)) {
                    HttpSender.get(nUrl);
                }
                if (!TextUtils.isEmpty(bUrl)) {
                    HttpSender.get(bUrl);
                }
            } else {
                // The rewrite runs only for a non-empty URL, and its result is checked again
                // before sending.
                if (!TextUtils.isEmpty(nUrl)) {
                    nUrl = adapter.getBidNUrl(nUrl, adAdInfo, adAdInfo.getRealEcpm());
                    if (!TextUtils.isEmpty(nUrl)) {
                        HttpSender.get(nUrl);
                    }
                }
                if (!TextUtils.isEmpty(bUrl)) {
                    bUrl = adapter.getBidBUrl(bUrl, adAdInfo, adAdInfo.getRealEcpm());
                    if (!TextUtils.isEmpty(bUrl)) {
                        HttpSender.get(bUrl);
                    }
                }
            }
        }
    }

    @Override
    public void notifyLoss(OptAdInfoInner adAdInfo, OptAdInfoInner highest, BidResult bidResult) {
        // A response without a loss URL sends nothing, before any adapter lookup.
        if (TextUtils.isEmpty(response.getlUrl())) {
            return;
        }
        if (adAdInfo == null) {
            HttpSender.get(response.getlUrl());
        } else {
            final BaseActualAdAdapter adapter = AdapterFactory.getAdapter(adAdInfo.getPlatformId());
            if (adapter == null) {
                HttpSender.get(response.getlUrl());
            } else {
                // without a highest bid, report own ecpm + 0.2
                double highestPrice = adAdInfo.getRealEcpm() + 0.2;
                // Example: own eCPM 1.5 with no highest bid passes 1.7; with a highest bid of 2.3
                // it passes 2.3.
                if (highest != null) {
                    highestPrice = highest.getRealEcpm();
                }
                String url = adapter.getBidLUrl(response.getlUrl(), adAdInfo, highestPrice, bidResult);
                if (!TextUtils.isEmpty(url)) {
                    HttpSender.get(url);
                }
            }
        }
    }
}
