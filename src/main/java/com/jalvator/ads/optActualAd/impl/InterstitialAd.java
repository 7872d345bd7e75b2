package com.jalvator.ads.optActualAd.impl;

/**
 * A network's ad of this format; T is the network's own ad object.
 */
public abstract class InterstitialAd<T> {
}
