package upload;

import report.DataCache;
import report.ReportConfig;
import report.TaskRunnable;

/**
 * Queues a report event in the cache and uploads the cache.
 */
public final class EventUploader {

    public static final EventUploader instance = new EventUploader();

    private EventUploader() {
    }

    public void upload(String json) {
        DataCache.instance.add(json);
        new TaskRunnable(ReportConfig.instance.reportListener).run();
    }
}
