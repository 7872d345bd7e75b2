package tasks;

import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

/**
 * The show time-out a full-screen holder schedules on show: when it runs, the show has failed, timed out.
 */
public final class AdLoadRunnable implements Runnable {
    public final ActualAd ad;

    public AdLoadRunnable(ActualAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.showTimeout = null;
        ad.notifyShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_TIME_OUT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_TIME_OUT.getMsg());
    }
}
