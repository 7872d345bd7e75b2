/*
 * Maps the numeric ad network ids to display names and tells whether AdMob served an ad.
 */
package com.jalvator.ads.optAdApi.bean;

/**
 * Ad network ids as the config uses them.
 */
public final class OptAdPlatform {
    public static final int ADMOB = 4;
    public static final int PANGLE = 6;
    public static final int META = 11;
    public static final int MINTEGRAL = 14;
    public static final int MAX = 20;
    public static final int TRADPLUS = 22;
    public static final int TOPON = 26;

    private OptAdPlatform() {
    }

    /**
     * Unlisted ids still get a name built from the number, for example 99 gives Platform99, so the
     * result is never null.
     */
    public static String getPlatFormName(int platformId) {
        switch (platformId) {
            case ADMOB:
                return "AdMob";
            case PANGLE:
                return "Pangle";
            case META:
                return "Meta";
            case MINTEGRAL:
                return "Mintegral";
            case MAX:
                return "Max";
            case TRADPLUS:
                return "TradPlus";
            case TOPON:
                return "TopOn";
            default:
                return "Platform" + platformId;
        }
    }

    /**
     * True when AdMob served the ad, directly or as the sub-platform of a mediation network.
     */
    public static boolean isAdmobSubPlatformForPingBack(int platformId, int subPlatformId) {
        // Either id matching ADMOB is enough: platform 20 with sub-platform 4 gives true, and
        // platform 4 with sub-platform 0 also gives true.
        return platformId == ADMOB || subPlatformId == ADMOB;
    }
}
