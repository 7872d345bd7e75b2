/*
 * Orders ad infos by eCPM, highest first, because b is compared against a, so 3.0 comes before
 * 1.5.
 */
package ads.bidding;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.Comparator;


public final class EcpmComparator implements Comparator<OptAdInfoInner> {
    
    public EcpmComparator() {
    }

    @Override
    public final int compare(OptAdInfoInner a, OptAdInfoInner b) {
        return Double.compare(b.getEcpm(), a.getEcpm());
    }
}
