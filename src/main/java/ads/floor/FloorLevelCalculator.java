package ads.floor;

/**
 * The floor level of a price: the price as an AdMob floor is sent for it, in whole cents rounded
 * up (the way the load map carries a bid's floor), so 1.234 is at level 1.24.
 */
public final class FloorLevelCalculator {
    private FloorLevelCalculator() {
    }

    public static double levelOf(double price) {
        return Math.ceil(price * 100.0D) / 100.0D;
    }
}
