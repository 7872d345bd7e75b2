// Stand-in for the TradPlus SDK's TPInterstitialAdapter, written for this project.
package com.tradplus.ads.base.adapter.interstitial;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPInterstitialAdapter extends TPBaseAdapter {
}
