// Stand-in for the TradPlus SDK's MixAdInfo, written for this project: a unit or a price to rank in TPResult.handleMix.
package com.tradplus.ads.base.bean;

public class MixAdInfo {
    public String adUnitId;
    public double ecpm;
}
