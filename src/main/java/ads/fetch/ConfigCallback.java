package ads.fetch;

/**
 * Waits for the mediation config: told once, true when placements are loaded, false when none
 * could be had.
 */
public interface ConfigCallback {
    void onConfigReady(boolean success);
}
