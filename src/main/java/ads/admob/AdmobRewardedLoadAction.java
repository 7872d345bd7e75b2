/*
 * Starts an AdMob rewarded ad load for one RewardedAdHolder and ad unit id. The request is built
 * through AdmobHelper, and a RewardedLoadCallback made from the same id and holder is handed to
 * RewardedAd.load.
 */
package ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.logging.LogHelper;
import debug.DebugFlags;

/**
 * Coroutine body that loads an AdMob rewarded ad.
 */
public final class AdmobRewardedLoadAction implements Runnable {

    public final String adId;

    public final RewardedAdHolder holder;

    public final Context context;

    /**
     * The ad id is the first argument here, ahead of the holder, in the opposite order to the app
     * open and interstitial actions.
     */
    public AdmobRewardedLoadAction(String adId, RewardedAdHolder rewardedAdHolder, Context context) {
        this.adId = adId;
        this.holder = rewardedAdHolder;
        this.context = context;
    }

    @Override
    public final void run() {
        String str = this.adId;
        RewardedAdHolder rewardedAdHolder = this.holder;
        // This start-of-load log has no holder name prefix and begins directly with the fixed
        // "[Admob]" tag.
        if (DebugFlags.enabled) {
            StringBuilder a = new StringBuilder("[Admob] [激励] 开始加载，adId：");
            a.append(str);
            a.append(" floorEcpmCent:");
            LogHelper.appendAndLog(a, rewardedAdHolder.ecpmText, "third");
        }
        try {
            AtomicBoolean initialized = AdmobHelper.initialized;
            // ecpmText is both the value logged as floorEcpmCent and the one passed into the
            // request.
            AdRequest buildRequest = AdmobHelper.buildRequest(rewardedAdHolder.ecpmText);
            Context context = this.context;
            String adId = this.adId;
            RewardedAd.load(context, adId, buildRequest, new RewardedLoadCallback(adId, this.holder));
        } catch (Throwable unused) {
            // A synchronous throw from building the request or calling load is reported to the
            // holder as error -2006; results that arrive later go to the RewardedLoadCallback
            // passed to load.
            rewardedAdHolder.notifyShowError(-2006, "load exception");
        }
    }
}
