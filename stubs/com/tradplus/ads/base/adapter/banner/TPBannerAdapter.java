// Stand-in for the TradPlus SDK's TPBannerAdapter, written for this project.
package com.tradplus.ads.base.adapter.banner;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPBannerAdapter extends TPBaseAdapter {
}
