package com.jalvator.ads.optAdApi.bean;

/**
 * Banner sizes in dp.
 */
public enum OptBannerType {
    TYPE_BANNER_320_50,
    TYPE_BANNER_300_250
}
