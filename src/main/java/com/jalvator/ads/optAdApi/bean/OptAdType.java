/*
 * Numeric ad type ids and a lookup of each id's name.
 */
package com.jalvator.ads.optAdApi.bean;

/**
 * Ad type ids as the config and the placements use them.
 */
public final class OptAdType {
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    public static final int NATIVE = 3;
    public static final int REWARDED = 4;
    public static final int APP_OPEN = 5;
    /**
     * Ids 1 to 5 equal the codes of OptAdSceneType; 6 has no scene type of its own.
     */
    public static final int REWARDED_INTERSTITIAL = 6;

    private OptAdType() {
    }

    public static String getAdTypeName(int adType) {
        switch (adType) {
            case BANNER:
                return "BANNER";
            case INTERSTITIAL:
                return "INTERSTITIAL";
            case NATIVE:
                return "NATIVE";
            case REWARDED:
                return "REWARDED";
            case APP_OPEN:
                // The name returned is APP_OPEN_AD, not the constant's name APP_OPEN; any id
                // outside 1 to 6 gives UNKNOWN.
                return "APP_OPEN_AD";
            case REWARDED_INTERSTITIAL:
                return "REWARDED_INTERSTITIAL";
            default:
                return "UNKNOWN";
        }
    }
}
