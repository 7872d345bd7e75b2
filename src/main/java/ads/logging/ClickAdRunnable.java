/*
 * Runs on the main handler two seconds after InterstitialCloser.onAdClicked, marks that a click
 * happened and asks InterstitialCloser to close ad pages, which now passes its trigger check.
 */
package ads.logging;

import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugFlags;

public final class ClickAdRunnable implements Runnable {

    @Override
    public void run() {
        InterstitialCloser.hadClickAd = true;

        if (DebugFlags.enabled) {
            InterstitialAd2 closeListener = InterstitialCloser.closeListener;
            AdLog.d("third",
                "[InterstitialCloseByCondition [插页] " +
                    "updateClickAd()" +
                    (closeListener != null ? closeListener.getClass().getSimpleName() : "") +
                    " 广告点击触发 mHadClickAd:" + InterstitialCloser.hadClickAd);
        }

        InterstitialCloser.closeOpenPages();
    }
}
