// Stand-in for the TopOn SDK's BaseAd, written for this project: an ad object a custom network hands back with its bid.
package com.anythink.core.api;

import java.util.Map;

public class BaseAd {
    private Map<String, ?> networkInfoMap;

    public void setNetworkInfoMap(Map<String, ?> map) { networkInfoMap = map; }
    public Map<String, ?> getNetworkInfoMap() { return networkInfoMap; }
}
