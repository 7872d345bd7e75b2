/*
 * Orders candidates by their ad info's real eCPM, highest first; RealEcpmSortCallback ranks bid
 * results with it.
 */
package ads.bidding;

import java.util.Comparator;


public final class RealEcpmComparator implements Comparator<AdCandidate> {
    @Override
    public int compare(AdCandidate a, AdCandidate b) {
        return Double.compare(b.adInfo.getRealEcpm(), a.adInfo.getRealEcpm());
    }
}
