package ads.cache;

/**
 * The banner holder's listener on its ActualAdBanner; it tells the holder what AdEventListener does.
 */
public class BannerEventListener extends AdEventListener {
    public BannerEventListener(ActualAdHolder holder) {
        super(holder);
    }
}
