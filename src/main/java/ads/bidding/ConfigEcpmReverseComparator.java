package ads.bidding;

import java.util.Comparator;


public final class ConfigEcpmReverseComparator implements Comparator<AdCandidate> {
    
    public ConfigEcpmReverseComparator() {
    }

    @Override
    public final int compare(AdCandidate a, AdCandidate b) {
        // Compares b against a, in that argument order, by the configured eCPM in adInfo.
        return Double.compare(b.adInfo.getConfigEcpm(), a.adInfo.getConfigEcpm());
    }
}
