/*
 * Keeps one lazily created cache per process: getInstance checks the volatile field, locks only
 * while it is still null, then checks again, so racing first callers share one object.
 */
package ad.placement;

import ads.base.AdCache2;

/**
 * The process-wide ad cache of rewarded ads (type 4).
 */
public final class PlacementAdCache extends AdCache2 {
    public static volatile PlacementAdCache instance;

    public static PlacementAdCache getInstance() {
        if (instance == null) {
            synchronized (PlacementAdCache.class) {
                if (instance == null) {
                    instance = new PlacementAdCache();
                }
            }
        }
        return instance;
    }
}
