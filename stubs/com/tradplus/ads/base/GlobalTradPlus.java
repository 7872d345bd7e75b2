// Stand-in for the TradPlus SDK's GlobalTradPlus, written for this project: the context shows are started from.
package com.tradplus.ads.base;

import android.content.Context;

public class GlobalTradPlus {
    private static final GlobalTradPlus INSTANCE = new GlobalTradPlus();
    private volatile Context context;

    public static GlobalTradPlus getInstance() { return INSTANCE; }

    public void refreshContext(Context context) { this.context = context; }

    public Context getContext() { return context; }
}
