package com.jalvator.ads.ad.data;

/**
 * Request cap from the ad config: at most limit requests within interval seconds.
 */
public class RequestFrequencyInterval {
    private long interval;
    private int limit;

    public long getInterval() { return interval; }
    public int getLimit() { return limit; }
}
