package ads.logging;

/**
 * A shown interstitial that the forced close can shut.
 */
public interface InterstitialAd2 {
    void close();
}
