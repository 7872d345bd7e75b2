/*
 * Sorts AdCandidates by their ad info's config eCPM in ascending order, so 1.2 sorts before 3.0.
 * Every element must be an AdCandidate.
 */
package ads.bidding;

import java.util.Comparator;

public final class ConfigEcpmComparator implements Comparator {
    @Override
    public final int compare(Object candidate1, Object candidate2) {
        AdCandidate adCandidate1 = (AdCandidate) candidate1;
        AdCandidate adCandidate2 = (AdCandidate) candidate2;

        return kotlin.comparisons.ComparisonsKt.compareValues(Double.valueOf(adCandidate1.adInfo.getConfigEcpm()), Double.valueOf(adCandidate2.adInfo.getConfigEcpm()));
    }
}
