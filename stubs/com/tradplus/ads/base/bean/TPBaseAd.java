// Stand-in for the TradPlus SDK's TPBaseAd, written for this project: the ad object a network layer loads.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
