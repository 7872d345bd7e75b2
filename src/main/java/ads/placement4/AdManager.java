package ads.placement4;

import ads.base.AdCache2;

/**
 * 广告缓存管理器（单例）
 * 继承自 {@link AdCache2}，采用 double-checked locking 单例模式
 */
public final class AdManager extends AdCache2 {

    /**
     * 单例实例（volatile 保证可见性和有序性）
     */
    public static volatile AdManager instance;

    /**
     * 获取 AdManager 单例实例
     * <p>
     * 采用 double-checked locking 模式，保证线程安全的同时避免不必要的同步开销。
     *
     * @return 全局唯一的 AdManager 实例
     */
    public static AdManager getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock keeps two racing threads from both constructing it.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
}
