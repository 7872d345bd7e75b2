/*
 * Orders ad entries from highest to lowest weighted eCPM and treats a null entry as eCPM 0.
 */
package ad.load;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.Comparator;

/**
 * ecpm降序排序
 */
public final class EcpmDescComparator implements Comparator {

    public EcpmDescComparator() {
    }

    @Override
    public int compare(Object opt1, Object opt2) {
        com.jalvator.ads.ad.data.OptAdInfoInner info1 = (com.jalvator.ads.ad.data.OptAdInfoInner) opt1;
        com.jalvator.ads.ad.data.OptAdInfoInner info2 = (com.jalvator.ads.ad.data.OptAdInfoInner) opt2;
        double ecpm1 = 0;
        if (info1 != null) {
            ecpm1 = info1.getWeightEcpm();
        }

        double ecpm2 = 0;
        if (info2 != null) {
            ecpm2 = info2.getWeightEcpm();
        }

        // Positive when the second entry is worth more: 2.0 against 5.0 gives 3.0 and returns 1,
        // which puts the second entry first, and equal values return 0.
        double result = ecpm2 - ecpm1;
        if (result > 0) {
            return 1;
        } else if (result < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
