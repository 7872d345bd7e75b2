// Stand-in for the TradPlus SDK's LogUtil, written for this project.
package com.tradplus.ads.common.util;

import android.util.Log;

public class LogUtil {
    public static void ownShow(String msg) { Log.i("TradPlus", msg); }
}
