/*
 * Sends one server-side bid's win and loss notice URLs with HttpSender.get. notifyWin uses the
 * nUrl and bUrl, and notifyLoss uses the lUrl. When an ad info is given, each URL is first
 * rewritten with a price, by the platform's BiddingSdk when AdSdk is available or otherwise by its
 * AdapterFactory adapter. The raw URL is sent when neither exists. A rewritten URL that comes back
 * empty is not sent at all.
 */
package ads.bidding;

import android.text.TextUtils;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

import ads.config.AdSdk;

import ads.wrapper.BiddingSdk;

import app.report.HttpSender;

import factory.AdapterFactory;

import ads.platform.AdCacheRegistry;

public final class BidUrlReporter implements BidEventListener {
    public final BidS2SBidResponse bidResponse;

    public BidUrlReporter(BidS2SBidResponse response) {
        this.bidResponse = response;
    }

    @Override
    public void notifyWin(OptAdInfoInner adInfo, OptAdInfoInner optAdInfoInner) {
        String winUrl = bidResponse.getnUrl();
        String priceUrl = bidResponse.getbUrl();
        // Without an ad info, both non-empty URLs are sent raw, with no price filled in.
        if (adInfo == null){
            if (!TextUtils.isEmpty(winUrl)) {
                HttpSender.get(winUrl);
            }

            if (!TextUtils.isEmpty(priceUrl)) {
                HttpSender.get(priceUrl);
            }
            return;
        }
        double realEcpm;
        // The win price is the other ad info's real eCPM when given. Otherwise it is this ad's
        // real eCPM scaled by a random factor from 0.5 up to 1.0, so 4.0 becomes a value from 2.0
        // up to just under 4.0.
        if (optAdInfoInner != null){
            realEcpm = optAdInfoInner.getRealEcpm();
        }else {
            realEcpm = adInfo.getRealEcpm() * (0.5 + Math.random() * 0.5);
        }
        boolean available = AdSdk.getInstance().isAvailable();
        if (available) {
            // With AdSdk available, the platform's BiddingSdk builds the priced URLs, using a
            // separate builder for the win URL and for the price URL.
            BiddingSdk biddingSdk = AdCacheRegistry.get(adInfo.getPlatformId());
            if (biddingSdk != null) {
                // 广告平台sdk不为空
                if (!TextUtils.isEmpty(winUrl)) {
                    String tprice = biddingSdk.buildBidToken(winUrl, realEcpm);

                    if (!TextUtils.isEmpty(tprice)) {
                        HttpSender.get(tprice);
                    }
                }

                if (!TextUtils.isEmpty(priceUrl)) {
                    String tprice = biddingSdk.buildBidTokenForPrice(priceUrl, realEcpm);
                    if (!TextUtils.isEmpty(tprice)) {
                        HttpSender.get(tprice);
                    }
                }
            } else {
                // 广告平台sdk不存在
                if (!TextUtils.isEmpty(winUrl)) {
                    HttpSender.get(winUrl);
                }

                if (!TextUtils.isEmpty(priceUrl)) {
                    HttpSender.get(priceUrl);
                }
            }
        } else {
            BaseActualAdAdapter optAdapter = AdapterFactory.getAdapter(adInfo.getPlatformId());
            // No adapter for the platform means both URLs are sent raw and the method ends.
            if (optAdapter == null) {
                // 广告平台sdk不存在
                if (!TextUtils.isEmpty(winUrl)) {
                    HttpSender.get(winUrl);
                }

                if (!TextUtils.isEmpty(priceUrl)) {
                    HttpSender.get(priceUrl);
                }
                return;
            }
            // The adapter also receives the ad info, unlike the BiddingSdk builders, which only
            // get the URL and price.
            if (!TextUtils.isEmpty(winUrl)) {
                String tprice = optAdapter.getBidNUrl(winUrl, adInfo, realEcpm);
                if (!TextUtils.isEmpty(tprice)) {
                    HttpSender.get(tprice);
                }
            }

            if (!TextUtils.isEmpty(priceUrl)) {
                String tprice = optAdapter.getBidBUrl(priceUrl, adInfo, realEcpm);
                if (!TextUtils.isEmpty(tprice)) {
                    HttpSender.get(tprice);
                }
            }
        }
    }

    @Override
    public void notifyLoss(OptAdInfoInner adInfo, OptAdInfoInner winInfo, BidResult result) {
        final String lUrl = bidResponse.getlUrl();
        // With no loss URL nothing is sent, whether or not an ad info is given.
        if (TextUtils.isEmpty(lUrl)) {
            return;
        }
        if(adInfo==null){
            HttpSender.get(bidResponse.getlUrl());
            return;
        }
        double winEcpm;
        // The price sent on loss is the winner's real eCPM when known. Otherwise it is this ad's
        // real eCPM scaled by a random factor from 1.0 up to 1.8, so 2.0 becomes a value from 2.0
        // up to just under 3.6.
        if (winInfo != null){
            winEcpm = winInfo.getRealEcpm();

        }else {
            winEcpm = adInfo.getRealEcpm() * (1.0 + Math.random() * 0.8);
        }

        boolean available =AdSdk.getInstance().isAvailable();
        if (available) {
            BiddingSdk biddingSdk = AdCacheRegistry.get(adInfo.getPlatformId());
            if (biddingSdk != null) {
                // The bid result is passed along so the SDK can build the loss URL with it; an
                // empty outcome sends nothing.
                final String tprice = biddingSdk.buildBidTokenWithContext(lUrl,winEcpm, result);
                if (!TextUtils.isEmpty(tprice)) {
                    HttpSender.get(tprice);
                }
            } else {
                // With AdSdk available but no BiddingSdk registered for the platform, the raw loss
                // URL is sent.
                HttpSender.get(lUrl);
            }
        } else {
            BaseActualAdAdapter optAdapter = AdapterFactory.getAdapter(adInfo.getPlatformId());
            if (optAdapter == null) {
                HttpSender.get(lUrl);
                return;
            }
            final String tprice = optAdapter.getBidLUrl(lUrl, adInfo,winEcpm, result);
            if (!TextUtils.isEmpty(tprice)) {
                HttpSender.get(tprice);
            }
        }
    }
}
