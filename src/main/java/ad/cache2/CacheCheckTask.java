/*
 * Runnable that performs one cache check for a WaterfallAdLoader, reading and writing the loader's
 * public fields directly. It does nothing unless the loader is working. It claims the loader's
 * loading flag with compareAndSet, so a second check cannot start while that flag is set. A check
 * that loses reports the conflict and counts a skipped refresh. The winning check resets per-round
 * state, reads the placement rule for the loader's tag and copies the cache settings onto the
 * loader. It then ends the round through notifyResult, or starts a full load or a partial bidding
 * load, depending on what the cache holds.
 */
package ad.cache2;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import android.util.Log;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.concurrent.RunnableScheduledFuture;

import adconfig.AdConfigManager;

import debug.DebugFlags;

import ad.load.AdRequestFilter;
import ad.load.SimpleLogger;

import ads.foreground.TaskExecutor;

public final class CacheCheckTask implements Runnable {
    public final WaterfallAdLoader manager;
    public final Context context;
    public final boolean forceLoad;

    public CacheCheckTask(final WaterfallAdLoader manager, final Context context, boolean force) {
        this.manager = manager;
        this.context = context;
        this.forceLoad = force;
    }

    @Override
    public final void run() {
        if (DebugFlags.enabled) {
            SimpleLogger.appendAndLog(new StringBuilder("["), manager.tag, "] 调用检查缓存方法checkCache[手动模式]", "algorithm");
        }

        // When the loader is not working, nothing happens and no result is notified.
        if (manager.working) {
            // The compareAndSet from false to true acts as the lock; if it fails, another check
            // already holds loading and this one backs off.
            if (!manager.loading.compareAndSet(false, true)) {
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), manager.tag, "] 缓存模组检查缓存中断，在运行中", "algorithm");
                }

                OptAdLoadListener loadListener = manager.loadListener;
                // Forced checks stay silent; only a normal check tells the listener that it cannot
                // load concurrently.
                if (loadListener != null && !forceLoad) {
                    loadListener.cannotConcurrencyLoadByPlacementIsLoading();
                }

                if (!forceLoad) {
                    // refreshCount is bumped under the loader's monitor to record a check that was
                    // skipped while busy; forced checks are not counted.
                    synchronized (manager) {
                        manager.refreshCount++;
                    }
                }
            } else {
                // A pending scheduled refresh is cancelled before this round starts.
                manager.finished.set(false);
                RunnableScheduledFuture refreshFuture = manager.refreshFuture;
                if (refreshFuture != null) {
                    TaskExecutor.cancelTask(refreshFuture);
                }

                // Per-round load results are cleared before any loading begins.
                manager.hasLoaded = false;
                manager.firstAd = null;
                if (DebugFlags.enabled) {
                    SimpleLogger.appendAndLog(new StringBuilder("["), manager.tag, "] 开始检测缓存", "algorithm");
                }

                try {
                    AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, manager.tag);
                    // With no rule for this tag, the round ends at once through notifyResult(true,
                    // false).
                    if (rule == null) {
                        manager.notifyResult(true, false);
                    } else {
                        manager.placementId = rule.getAdExtraInfo().placementId;
                        manager.loadInfo = rule.getAdExtraInfo();
                        // Cache settings are copied only when the rule has a setting block;
                        // otherwise the loader keeps its earlier cacheLimit and fallback values.
                        if (rule.getSetting() != null) {
                            manager.cacheLimit = rule.getSetting().getCacheCount();
                            // A floor-preload value of exactly 1 enables the fallback; any other
                            // value disables it.
                            manager.useLastAsFallback = 1 == rule.getSetting().getFloorPreload();
                            manager.fallbackDelay = rule.getSetting().getFloorPreloadInterval();
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + manager.tag + "] 检测配置，缓存个数：" + manager.cacheLimit);
                            }

                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + manager.tag + "] 检测配置，是否兜底：" + manager.useLastAsFallback);
                            }

                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + manager.tag + "] 检测配置，兜底间隔：" + manager.fallbackDelay);
                            }
                        }

                        // Unavailable entries are dropped first, so the size check counts only
                        // usable ads. For example, with cacheLimit 2 and two entries of which one
                        // is unavailable, the list holds one and loading continues.
                        manager.getCache().removeUnavailable();
                        if (manager.getCache().getOrCreateList(manager.tag).size() >= manager.cacheLimit) {
                            if (DebugFlags.enabled) {
                                AdLog.d("algorithm", "[" + manager.tag + "] 检测缓存时缓存已满，不进行加载，直接结束");
                            }

                            // A full cache ends the round; the first argument is false for forced
                            // checks.
                            manager.notifyResult(!forceLoad, true);
                        } else {
                            // A full load is chosen when both waterfallAds and retryAds are empty,
                            // when more than 60000 ms have passed since startTime, when the
                            // AdRequestFilter flag was set, or when the cache is empty. Otherwise
                            // startBidding runs a partial refill.
                            boolean needFull = manager.waterfallAds.isEmpty() && manager.retryAds.isEmpty();
                            if (System.currentTimeMillis() - manager.startTime > 60000L) {
                                needFull = true;
                            }

                            if (AdRequestFilter.enabled) {
                                // The filter flag is cleared here, so it forces only one full
                                // load.
                                AdRequestFilter.enabled = false;
                                needFull = true;
                            }

                            if (manager.getCache().getOrCreateList(manager.tag).size() == 0) {
                                needFull = true;
                            }

                            if (needFull) {
                                if (DebugFlags.enabled) {
                                    AdLog.d("algorithm", "[" + manager.tag + "] 缓存不满，需要完整加载");
                                }

                                manager.loadFullList(context, rule);
                            } else {
                                if (DebugFlags.enabled) {
                                    AdLog.d("algorithm", "[" + manager.tag + "] 缓存不满，需要局部加载补充");
                                }

                                manager.startBidding(context, rule);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable during the check also ends the round with notifyResult(true,
                    // false), so a result is still reported.
                    e.printStackTrace();
                    if (DebugFlags.enabled) {
                        AdLog.d("algorithm", "[" + manager.tag + "] 算法流程报错：" + Log.getStackTraceString(e));
                    }

                    manager.notifyResult(true, false);
                }

            }
        }
    }
}
