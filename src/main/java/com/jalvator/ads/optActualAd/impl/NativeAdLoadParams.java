package com.jalvator.ads.optActualAd.impl;

/**
 * What a network native ad is created with.
 */
public class NativeAdLoadParams extends AdLoadParams {
}
