/*
 * Contract for one cached ad: showing, placement lookup, eCPM assignment and release.
 */
package ad.cache2;

public interface AdCacheItem {
    void show();

    String getPlacementId();

    void setEcpm(double ecpm);

    void release();
}
