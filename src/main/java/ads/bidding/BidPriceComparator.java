/*
 * Orders Pairs whose second element is an OptAdInfoInner by bid price, highest first. Each second
 * element must be an OptAdInfoInner, or the cast throws.
 */
package ads.bidding;

import android.util.Pair;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.Comparator;

import ads.bidding.BidInfo;

public final class BidPriceComparator implements Comparator {
    @Override
    public final int compare(Object pair1, Object pair2) {
        Pair typedPair1 = (Pair) pair1;
        Pair typedPair2 = (Pair) pair2;

        BidInfo bidInfo1 = ((OptAdInfoInner) typedPair1.second).getBidInfo();
        // A missing bid info counts as 0.0, so prices 2.5 and missing compare as 2.5 against 0.0
        // and the 2.5 pair sorts first.
        double price1 = bidInfo1 != null ? bidInfo1.getPrice() : 0.0d;

        BidInfo bidInfo2 = ((OptAdInfoInner) typedPair2.second).getBidInfo();
        double price2 = bidInfo2 != null ? bidInfo2.getPrice() : 0.0d;

        // Highest price first
        return kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(price2), Double.valueOf(price1));
    }
}
