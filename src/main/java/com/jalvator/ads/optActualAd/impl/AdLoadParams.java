package com.jalvator.ads.optActualAd.impl;

/**
 * What a network ad is created with.
 */
public class AdLoadParams {
}
