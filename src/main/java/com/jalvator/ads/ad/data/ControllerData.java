package com.jalvator.ads.ad.data;

/**
 * Load strategies a placement rule may name (AdPlacementRule setting's strategyMode).
 */
public class ControllerData {
    public static final int STRATEGY_MODE_WATERFALL = 1;
    public static final int STRATEGY_MODE_MIX = 2;
    public static final int STRATEGY_MODE_MIX_LITE = 3;
}
