/*
 * Two-outcome notification used by AdConfigManager's pending queue; each queued instance gets
 * exactly one of these calls when drained.
 */
package adconfig;

public interface ConfigCallback {
    void onSuccess();

    void onFailure();
}
