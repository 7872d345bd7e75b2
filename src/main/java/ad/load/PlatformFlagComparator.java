/*
 * Sorts ad entries by weighted eCPM, highest first, with one optional platform exemption.
 */
package ad.load;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Comparator;

/**
 * @className PlatformFlagComparator
 * @Description 专门用于平台实例从 大到小 的排序
 */
public final class PlatformFlagComparator implements Comparator {

    /**
     * When true, pairs in which both entries are on the checked platform compare equal and keep
     * their input order under a stable sort.
     */
    public final boolean exemptPlatform4;

    public PlatformFlagComparator(boolean exemptPlatform4) {
        this.exemptPlatform4 = exemptPlatform4;
    }

    @Override
    public int compare(Object opt1, Object opt2) {
        com.jalvator.ads.ad.data.OptAdInfoInner info1 = (com.jalvator.ads.ad.data.OptAdInfoInner) opt1;
        com.jalvator.ads.ad.data.OptAdInfoInner info2 = (com.jalvator.ads.ad.data.OptAdInfoInner) opt2;
        // The eCPM comparison runs unless the flag is set and both entries are non-null and on
        // that platform; null entries count as eCPM 0.
        if (!exemptPlatform4 || (info1 == null || info1.getPlatformId() != OptAdPlatform.ADMOB || info2 == null || info2.getPlatformId() != OptAdPlatform.ADMOB)) {

            double ecpm1 = 0;
            if (info1 != null) {
                ecpm1 = info1.getWeightEcpm();
            }

            double ecpm2 = 0;
            if (info2 != null) {
                ecpm2 = info2.getWeightEcpm();
            }

            double result = ecpm2 - ecpm1;
            if (result > 0) {// 这里的代表 如果原数组中 的结果是 正数，则 前后顺序进行交换
                return 1;
            } else if (result < 0) {
                return -1;
            } else {
                return 0;
            }
        }
        // Reached only for an exempted pair.
        return 0;
    }
}
