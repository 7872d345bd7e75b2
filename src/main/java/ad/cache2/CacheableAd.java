/*
 * Contract for one cacheable ad, with the same four operations as AdCacheItem.
 */
package ad.cache2;

public interface CacheableAd {
    void show();
    String getPlacementId();
    void setEcpm(double ecpm);
    void release();
}
