/*
 * Lazily creates one shared ImpressionTracker using double-checked locking; the volatile field
 * lets the unlocked first check see only a fully constructed instance.
 */
package ads.loader;

import ads.base.AdCache2;

public final class ImpressionTracker extends AdCache2 {

    public static volatile ImpressionTracker instance;

    /**
     * 获取单例实例（双重检查锁定）
     */
    public static ImpressionTracker getInstance() {
        if (instance == null) {
            synchronized (ImpressionTracker.class) {
                if (instance == null) {
                    instance = new ImpressionTracker();
                }
            }
        }
        return instance;
    }
}
