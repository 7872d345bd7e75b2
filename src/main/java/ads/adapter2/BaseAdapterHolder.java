/*
 * Abstract generic base of the holder classes; it is typed as InterstitialAd2 and declares nothing
 * itself.
 */
package ads.adapter2;

import ads.logging.InterstitialAd2;

public abstract class BaseAdapterHolder<T> implements InterstitialAd2 {


}
