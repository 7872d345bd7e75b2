package com.jalvator.ads.optAdApi.bean;

/**
 * Where an ad is shown; the code is the ad type of that format (see OptAdType).
 */
public enum OptAdSceneType {
    BANNER(1),
    INTER(2),
    NATIVE(3),
    REWARD(4),
    OPEN(5);

    private final int code;

    OptAdSceneType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
