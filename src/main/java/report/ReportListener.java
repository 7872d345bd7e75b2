package report;

import java.util.Collection;

/**
 * Told how an upload of cached report events ended.
 */
public interface ReportListener {
    void onReportSuccess(Collection events);

    void onReportFailed(Collection events, Exception e);
}
