/*
 * Background step of the parallel load stage, run after a bid price arrives. It may first wait up
 * to 9 seconds on the cache's toponLatch. It then decides whether to pre-request TradPlus
 * instances and whether to pre-request Admob instances, each with a floor taken from the bid or
 * from admobMetaBid. Each skipped request counts loadLatch down once.
 */
package ad.cache2;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.bidding.LogMessageBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.floor.AdDynamicFloorManager;

import debug.DebugFlags;

import ad.load.SimpleLogger;

public final class ParallelPriceTask implements Runnable {
    public final ParallelPriceListener listener;
    public final double ecpm;
    public final int type;

    public ParallelPriceTask(final ParallelPriceListener listener, double ecpm, int type) {
        this.listener = listener;
        this.ecpm = ecpm;
        this.type = type;
    }

    @Override
    public final void run() {
        double bidEcpm = this.ecpm;

        // The Admob floor comes from the dynamic floor manager for the first Admob instance's id,
        // with 0.75 as the second argument; with no Admob instances it is 0.01.
        double toponFloorPrice;
        if (!listener.cache.admobList.isEmpty()) {
            toponFloorPrice = AdDynamicFloorManager.getInstance().getDefaultFloor(listener.cache.admobList.get(0).getAdId(), 0.75);
        } else {
            toponFloorPrice = 0.01;
        }

        // The wait on toponLatch happens only when Admob instances exist and their floor equals
        // exactly 0.01; any other floor skips the wait, and only a floor above 0.01 is logged.
        if (listener.cache.admobList.isEmpty() || toponFloorPrice != 0.01) {

            if (toponFloorPrice > 0.01 && DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] Topon有历史值了，不等待", "admob动态底价");

            }
        } else {
            try {
                boolean log = DebugFlags.enabled;
                if (log) {
                    AdLog.d("admob动态底价", "[" + listener.cache.placementId + "] Topon 等待ING");
                }

                CountDownLatch toponLatch = listener.cache.toponLatch;
                if (toponLatch != null) {
                    // The await returns after 9 seconds at most; the loop then drains the latch to
                    // zero, so later awaits on it return at once.
                    toponLatch.await(9L, TimeUnit.SECONDS);

                    while (listener.cache.toponLatch.getCount() > 0L) {
                        listener.cache.toponLatch.countDown();
                    }
                }

                if (log) {
                    AdLog.d("admob动态底价", "[" + listener.cache.placementId + "] Topon 等待结束");
                }
            } catch (InterruptedException e) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] Topon 等待被打断", "admob动态底价");
                }
            }
        }

        // The TradPlus step waits on the same latch again; if the latch was already drained above,
        // that await returns immediately.
        if (!listener.cache.tradplusList.isEmpty()) {
            try {
                boolean log = DebugFlags.enabled;
                if (log) {
                    AdLog.d("tradplus动态底价", "[" + listener.cache.placementId + "] Topon 等待ING");
                }

                CountDownLatch toponLatch = listener.cache.toponLatch;
                if (toponLatch != null) {
                    toponLatch.await(9L, TimeUnit.SECONDS);

                    while (listener.cache.toponLatch.getCount() > 0L) {
                        listener.cache.toponLatch.countDown();
                    }
                }

                if (log) {
                    AdLog.d("tradplus动态底价", "[" + listener.cache.placementId + "] Topon 等待结束");
                }
            } catch (InterruptedException e) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] Topon 等待被打断", "tradplus动态底价");
                }
            }

            // The floor is the larger of the bid eCPM and admobMetaBid. For example, a bid of 0.5
            // and admobMetaBid of 0.8 give 0.8, and this raised value carries into the Admob step.
            if (listener.cache.admobMetaBid > bidEcpm) {
                bidEcpm = listener.cache.admobMetaBid;
            }

            // TradPlus is requested only when the floor exceeds 0.01; otherwise the skip counts
            // loadLatch down.
            if (bidEcpm > 0.01) {
                boolean log = DebugFlags.enabled;
                if (log) {
                    AdLog.d("tradplus动态底价", LogMessageBuilder.buildMessage(new StringBuilder("["), listener.cache.placementId, "] 并行阶段前置请求tradplus，开始。  bidEcpm：", bidEcpm));
                }

                listener.cache.loadInstances(listener.context, listener.cache.tradplusList, bidEcpm, false, false);
                if (log) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] 并行阶段前置请求tradplus，结束", "tradplus动态底价");
                }
            } else {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] 并行阶段前置请求tradplus，bidEcpm不满足，放弃前置请求", "tradplus动态底价");
                }

                listener.cache.loadLatch.countDown();
            }
        } else {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] 并行阶段tradplus动态底价列表为空，放弃前置请求", "tradplus动态底价");
            }

            listener.cache.loadLatch.countDown();
        }

        // Admob is requested when the bid came from META with a positive eCPM, or when
        // admobMetaBid is positive. For example, a non-META bid with admobMetaBid 0 skips and
        // counts loadLatch down.
        if ((this.type != OptAdPlatform.META || !(bidEcpm > 0.0)) && !(listener.cache.admobMetaBid > 0.0)) {
            if (DebugFlags.enabled) {
                SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] 并行阶段非Meta竞价成功，放弃前置请求", "admob动态底价");
            }

            listener.cache.loadLatch.countDown();
        } else {
            // flags is the array handed to the listener, so setting flags[0] records for its owner
            // that the Admob pre-request ran.
            listener.flags[0] = true;
            if (listener.cache.admobMetaBid > bidEcpm) {
                bidEcpm = listener.cache.admobMetaBid;
            }

            boolean log = DebugFlags.enabled;
            if (log) {
                AdLog.d("admob动态底价", LogMessageBuilder.buildMessage(new StringBuilder("["), listener.cache.placementId, "] 并行阶段前置请求Admob，开始。  bidEcpm：", bidEcpm));
            }

            listener.cache.loadInstances(listener.context, listener.cache.admobList, bidEcpm, false, false);
            if (log) {
                SimpleLogger.appendAndLog(new StringBuilder("["), listener.cache.placementId, "] 并行阶段前置请求Admob，结束", "admob动态底价");
            }
        }

    }
}
