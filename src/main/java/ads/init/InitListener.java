package ads.init;

/**
 * Hears how an ad platform's SDK init ended; the platform id says which one.
 */
public interface InitListener {
    void onInitSuccess(int platformId);

    void onInitFailure(int platformId, InitError error);
}
