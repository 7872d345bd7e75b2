/*
 * Ascending comparator on each AdCandidate's config eCPM. For example, 0.8 sorts ahead of 2.4, and
 * equal values compare as 0.
 */
package ads.bidding;

import java.util.Comparator;

public final class EcpmOrderComparator implements Comparator {
    @Override
    public final int compare(Object candidate1, Object candidate2) {
        AdCandidate adCandidate1 = (AdCandidate) candidate1;
        AdCandidate adCandidate2 = (AdCandidate) candidate2;

        return kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(adCandidate1.adInfo.getConfigEcpm()), Double.valueOf(adCandidate2.adInfo.getConfigEcpm()));
    }
}
