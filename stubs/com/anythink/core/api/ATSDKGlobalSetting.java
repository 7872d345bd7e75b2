// Stand-in for the TopOn SDK's ATSDKGlobalSetting, written for this project.
package com.anythink.core.api;

import java.util.List;

public class ATSDKGlobalSetting {
    // The first entry names a placement; each price entry that is not below the ad cached there wins, the highest first.
    public static ATCustomContentInfo customContentReviewResult(List<ATCustomContentInfo> list) {
        ATAdInfo cached = ATFills.ready.get(list.get(0).getCustomContentString());
        if (cached == null) throw new IllegalStateException("no ad cached for " + list.get(0).getCustomContentString());
        ATCustomContentInfo best = null;
        for (ATCustomContentInfo c : list.subList(1, list.size())) {
            if (c.getCustomContentDouble() >= cached.getEcpm() && (best == null || c.getCustomContentDouble() > best.getCustomContentDouble())) best = c;
        }
        return best != null ? best : new ATCustomContentInfo(-1.0, null);
    }

    public static void clearCache(String placementId, List<ATAdInfo> infos) {
        ATAdInfo cached = ATFills.ready.get(placementId);
        if (cached != null && infos.contains(cached)) ATFills.ready.remove(placementId);
    }
}
