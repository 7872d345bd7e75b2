package com.jalvator.ads.ad.data;

/**
 * Show cap from the ad config: more than limit shows within interval seconds block further shows
 * for blockDuration seconds.
 */
public class ShowFrequencyInterval {
    private long interval;
    private int limit;
    private long blockDuration;

    public long getInterval() { return interval; }
    public int getLimit() { return limit; }
    public long getBlockDuration() { return blockDuration; }
}
