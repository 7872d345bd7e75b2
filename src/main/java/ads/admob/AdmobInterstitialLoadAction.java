/*
 * Starts an AdMob interstitial load for one AdmobInterstitialAdapter and ad unit id. The adapter's
 * priceText feeds both the optional debug log and AdmobHelper.buildRequest, and an
 * AdmobInterstitialLoadCallback built from the same adapter and id is handed to
 * InterstitialAd.load.
 */
package ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.logging.LogHelper;
import debug.DebugFlags;

/**
 * Coroutine body that loads an AdMob interstitial ad.
 */
public final class AdmobInterstitialLoadAction implements Runnable {

    public final AdmobInterstitialAdapter adapter;

    public final String adId;

    public final Context context;

    public AdmobInterstitialLoadAction(AdmobInterstitialAdapter admobInterstitialAdapter, String adId, Context context) {
        this.adapter = admobInterstitialAdapter;
        this.adId = adId;
        this.context = context;
    }

    @Override
    public final void run() {
        AdmobInterstitialAdapter admobInterstitialAdapter = this.adapter;
        // The debug log is assembled only when DebugFlags.enabled is set, and its prefix is the
        // adapter's logTag.
        if (DebugFlags.enabled) {
            StringBuilder a = new StringBuilder("[");
            a.append(admobInterstitialAdapter.logTag);
            a.append("] [Admob] [插页] 开始加载，adId：");
            a.append(this.adId);
            a.append(" floorEcpmCent:");
            LogHelper.appendAndLog(a, admobInterstitialAdapter.priceText, "third");
        }
        try {
            AtomicBoolean initialized = AdmobHelper.initialized;
            AdRequest buildRequest = AdmobHelper.buildRequest(admobInterstitialAdapter.priceText);
            Context context = this.context;
            String adId = this.adId;
            InterstitialAd.load(context, adId, buildRequest, new AdmobInterstitialLoadCallback(admobInterstitialAdapter, adId));
        } catch (Throwable unused) {
            // Only synchronous failures reach this point, such as a throw from buildRequest or
            // from InterstitialAd.load itself; the adapter gets them as error -2006 with "load
            // exception".
            admobInterstitialAdapter.notifyShowError(-2006, "load exception");
        }
    }
}
