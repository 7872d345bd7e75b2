// Stand-in for the TradPlus SDK's NetworkSourceManager, written for this project.
package com.tradplus.ads.base.common;

import com.tradplus.ads.base.network.response.ConfigResponse;

public class NetworkSourceManager {
    public static double getNetworkValue(ConfigResponse.WaterfallBean bean) { return bean.ecpm; }
}
