// Stand-in for the TradPlus SDK's TPSplashAdapter, written for this project.
package com.tradplus.ads.base.adapter.splash;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPSplashAdapter extends TPBaseAdapter {
}
