// Stand-in for the TradPlus SDK's TPRewardAdapter, written for this project.
package com.tradplus.ads.base.adapter.reward;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPRewardAdapter extends TPBaseAdapter {
}
