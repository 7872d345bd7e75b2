package com.jalvator.ads.ad.data;

/**
 * Consumption rule from the ad config, per ad type or "global".
 */
public class ConsumptionConfig {
    private int successThreshold;
    private double sceneImprRate;

    public int getSuccessThreshold() { return successThreshold; }
    public double getSceneImprRate() { return sceneImprRate; }
}
