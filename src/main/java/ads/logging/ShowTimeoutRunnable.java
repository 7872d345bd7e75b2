/*
 * Posted by InterstitialCloser.startForcedClose with the configured show time; when it fires it
 * marks the time limit as exceeded and asks InterstitialCloser to close ad pages, unless reset
 * removed it from the handler first.
 */
package ads.logging;

import com.jalvator.ads.admanager.log.AdLog;

import ads.config.AdSdk;
import debug.DebugFlags;

public final class ShowTimeoutRunnable implements Runnable {

    @Override
    public void run() {
        InterstitialCloser.hadExceedLimitTime = true;

        if (DebugFlags.enabled) {
            InterstitialAd2 closeListener = InterstitialCloser.closeListener;
            AdLog.d("third",
                "[InterstitialCloseByCondition [插页] " +
                    "updateShowSuccess()" +
                    (closeListener != null ? closeListener.getClass().getSimpleName() : "") +
                    " 超过" + AdSdk.getInstance().getForceCloseShowTime() + "s触发 mHadExceedLimitTime:" + InterstitialCloser.hadExceedLimitTime);
        }

        InterstitialCloser.closeOpenPages();
    }
}
