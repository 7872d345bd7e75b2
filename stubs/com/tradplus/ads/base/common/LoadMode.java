// Stand-in for the TradPlus SDK's LoadMode, written for this project.
package com.tradplus.ads.base.common;

public enum LoadMode { SPEED }
