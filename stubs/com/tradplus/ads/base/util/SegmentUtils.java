// Stand-in for the TradPlus SDK's SegmentUtils, written for this project.
// Per-unit custom segment values; a unit marked "custom_nometa" loads no Meta (network "1") layer.
package com.tradplus.ads.base.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SegmentUtils {
    public static final Map<String, Map<String, Object>> customPlacementMap = new ConcurrentHashMap<>();

    public static void initPlacementCustomMap(String unitId, Map<String, Object> values) {
        customPlacementMap.put(unitId, new HashMap<>(values));
    }
}
