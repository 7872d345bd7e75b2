// Stand-in for the TradPlus SDK's TPResult, written for this project.
// Ranks units by the price of the ad cached for them against given prices, highest first; a unit with no ad cached is
// left out.
package com.tradplus.ads.mgr;

import com.tradplus.ads.base.bean.MixAdInfo;

import java.util.ArrayList;
import java.util.List;

public class TPResult {
    public List<MixAdInfo> handleMix(List<MixAdInfo> infos) {
        List<MixAdInfo> result = new ArrayList<>();
        for (MixAdInfo info : infos) {
            if (info.adUnitId != null) {
                double price = TPFills.readyPrice(info.adUnitId);
                if (price < 0) continue;
                info.ecpm = price;
            }
            result.add(info);
        }
        result.sort((a, b) -> Double.compare(b.ecpm, a.ecpm));
        return result;
    }
}
