// Stand-in for the TradPlus SDK's LoadLifecycleCallback, written for this project.
package com.tradplus.ads.core.track;

public interface LoadLifecycleCallback {
}
