/*
 * Carries one event through an asynchronous config request. On success it rereads the loaded
 * config and dispatches the event; on failure, or if the config is still null, the event is
 * dropped.
 */
package app.report;

import adconfig.AdConfigManager;
import adconfig.ConfigCallback;

import analytics.event.BaseAdEvent;

import config.AdConfigHolder;

public final class ReportCallback implements ConfigCallback {
    public final BaseAdEvent event;
    public ReportCallback(BaseAdEvent event) {
        this.event = event;
    }
    @Override
    public final void onSuccess() {
        final AdConfigHolder config = AdConfigManager.getInstance().adConfig;
        if (config != null) {
            EventReporter.dispatchEvent(config, event);
        }
    }

    @Override
    public final void onFailure() {

    }
}
