package adconfig;

import java.util.Collection;

import report.DataCache;
import report.ReportListener;

/**
 * Drops uploaded events from the report cache; events of a failed upload stay for the next one.
 */
public final class AdCacheImpl implements ReportListener {
    @Override
    public void onReportSuccess(Collection events) {
        DataCache.instance.remove(events);
    }

    @Override
    public void onReportFailed(Collection events, Exception e) {
    }
}
