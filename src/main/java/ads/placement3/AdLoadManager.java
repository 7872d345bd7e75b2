/*
 * Holds one lazily created AdLoadManager, built with double-checked locking on the volatile field
 * so concurrent first callers share one instance.
 */
package ads.placement3;

import ads.base.AdCache2;

public final class AdLoadManager extends AdCache2 {

    public static volatile AdLoadManager instance;

    public static AdLoadManager getInstance() {
        if (instance == null) {
            synchronized (AdLoadManager.class) {
                if (instance == null) {
                    instance = new AdLoadManager();
                }
            }
        }
        return instance;
    }
}
