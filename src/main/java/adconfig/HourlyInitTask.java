/*
 * Deferred refresh posted by requestConfig after its random delay. It calls fetchRemoteConfig,
 * which does nothing if a load is already in flight.
 */
package adconfig;

import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugFlags;

public final class HourlyInitTask implements Runnable {
    public final AdConfigManager config;

    public HourlyInitTask(final AdConfigManager config) {
        this.config = config;
    }

    @Override
    public final void run() {
        if (DebugFlags.enabled) {
            AdLog.d("framework", "后台整点初始化控制，结束");
        }
        config.fetchRemoteConfig();
    }
}
