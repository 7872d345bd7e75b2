package ads.base;

/**
 * Told when a cached ad of a platform was taken from a key's cache; answers whether it handles
 * the refill itself.
 */
public interface AdInterceptor {
    boolean onCacheUsed(int platformId);
}
