package price;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The instance values (OptAdInfoInner.getInstanceValue) that count as a high or mid price ad:
 * 1 high, 2 mid.
 */
public final class PriceLevels {
    private PriceLevels() {
    }

    public static ArrayList<Integer> getHighOrMidPriceLevels() {
        return new ArrayList<>(Arrays.asList(1, 2));
    }
}
