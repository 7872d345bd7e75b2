/*
 * Callback contract for attribution results: app-open attribution, attribution failure, and
 * conversion data success or failure.
 */
package app.analysis;

import java.util.Map;

public interface AttributionListener {
    void onAppOpenAttribution(Map<String, String> params);

    void onAttributionFailure(String error);

    void onConversionDataFail(String error);

    void onConversionDataSuccess(Map<String, Object> params);
}
