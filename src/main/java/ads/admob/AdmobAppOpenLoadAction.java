/*
 * Starts an AdMob app open ad load for one holder and ad unit id. It builds the request from the
 * holder's ecpmText through AdmobHelper and passes AppOpenAd.load an AdmobAppOpenLoadCallback made
 * from the same holder and id.
 */
package ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.logging.LogHelper;
import debug.DebugFlags;

/**
 * Coroutine body that loads an AdMob app open ad.
 */
public final class AdmobAppOpenLoadAction implements Runnable {

    public final AppOpenAdHolder holder;

    public final String adId;

    public final Context context;

    public AdmobAppOpenLoadAction(AppOpenAdHolder appOpenAdHolder, String adId, Context context) {
        this.holder = appOpenAdHolder;
        this.adId = adId;
        this.context = context;
    }

    @Override
    public final void run() {
        AppOpenAdHolder appOpenAdHolder = this.holder;
        // The log line is built only when the debug flag is on, so normal runs skip the string
        // work; its prefix is the holder's sdkName.
        if (DebugFlags.enabled) {
            StringBuilder a = new StringBuilder("[");
            a.append(appOpenAdHolder.sdkName);
            a.append("] [Admob] [开屏] 开始加载，adId：");
            a.append(this.adId);
            a.append(" floorEcpmCent:");
            LogHelper.appendAndLog(a, appOpenAdHolder.ecpmText, "third");
        }
        try {
            AtomicBoolean initialized = AdmobHelper.initialized;
            AdRequest buildRequest = AdmobHelper.buildRequest(appOpenAdHolder.ecpmText);
            Context context = this.context;
            String adId = this.adId;
            AppOpenAd.load(context, adId, buildRequest, new AdmobAppOpenLoadCallback(appOpenAdHolder, adId));
        } catch (Throwable unused) {
            // Only errors thrown while building the request or starting the load land here, not
            // later load failures; they reach the holder as code -2006.
            appOpenAdHolder.notifyShowError(-2006, "load exception");
        }
    }
}
