/*
 * Orders candidates by their ad info's configured eCPM, lowest first, using Double.compare, so 1.0
 * comes before 2.5.
 */
package ads.bidding;

import java.util.Comparator;


public final class ConfigEcpmOrderComparator implements Comparator<AdCandidate> {
    
    public ConfigEcpmOrderComparator() {
    }

    @Override
    public final int compare(AdCandidate a, AdCandidate b) {
        return Double.compare(a.adInfo.getConfigEcpm(), b.adInfo.getConfigEcpm());
    }
}
