/*
 * Sorts ad entries from highest to lowest weighted eCPM, with optional exemptions that leave
 * same-platform pairs unordered.
 */
package ad.load;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Comparator;

/**
 * @className PlatformEcpmComparator
 * @Description 专门用于平台实例从 大到小 的排序
 */
public final class PlatformEcpmComparator implements Comparator {

    /**
     * Each flag exempts one platform. When a flag is set and both entries belong to its platform,
     * they compare equal, so a stable sort such as Collections.sort keeps their input order.
     */
    public final boolean exemptPlatform4;
    public final boolean exemptPlatform22;

    public PlatformEcpmComparator(boolean exemptPlatform4, boolean exemptPlatform22) {
        this.exemptPlatform4 = exemptPlatform4;
        this.exemptPlatform22 = exemptPlatform22;
    }

    @Override
    public int compare(Object opt1, Object opt2) {
        com.jalvator.ads.ad.data.OptAdInfoInner info1 = (com.jalvator.ads.ad.data.OptAdInfoInner) opt1;
        com.jalvator.ads.ad.data.OptAdInfoInner info2 = (com.jalvator.ads.ad.data.OptAdInfoInner) opt2;
        // 平台4、22豁免
        if ((this.exemptPlatform4 && info1 != null && info1.getPlatformId() == OptAdPlatform.ADMOB && info2 != null && info2.getPlatformId() == OptAdPlatform.ADMOB)
                || (this.exemptPlatform22 && info1 != null && info1.getPlatformId() == OptAdPlatform.TRADPLUS && info2 != null && info2.getPlatformId() == OptAdPlatform.TRADPLUS)) {
            // An exempted pair compares equal.
            return 0;
        }
        // Null entries never match an exemption and rank as eCPM 0.
        double ecpm1 = 0;
        if (info1 != null) {
            ecpm1 = info1.getWeightEcpm();
        }

        double ecpm2 = 0;
        if (info2 != null) {
            ecpm2 = info2.getWeightEcpm();
        }

        // Positive when the second entry is worth more, which returns 1 so that entry sorts ahead;
        // 1.5 against 4.0 gives 2.5.
        double diff = ecpm2 - ecpm1;
        if (diff > 0) {// 这里的代表 如果原数组中 的结果是 正数，则 前后顺序进行交换
            return 1;
        } else if (diff < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
