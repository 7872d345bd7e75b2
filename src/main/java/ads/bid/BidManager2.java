/*
 * Lazily created, process-wide singleton that holds no state; getInstance builds it on first use.
 */
package ads.bid;

/**
 * Bid 管理
 */
public final class BidManager2 {


    public static volatile BidManager2 instance;

    /**
     * 获取实例
     *
     * @return {@link BidManager2}
     */
    public static BidManager2 getInstance() {
        // The volatile field plus a second null check inside the lock stops two threads from each
        // creating an instance.
        if (instance == null) {
            synchronized (BidManager2.class) {
                if (instance == null) {
                    instance = new BidManager2();
                }
            }
        }
        return instance;
    }

    public BidManager2() {
    }


}
