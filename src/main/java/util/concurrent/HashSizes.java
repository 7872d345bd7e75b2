package util.concurrent;

public final class HashSizes {
    /**
     * Returns the next power-of-two equal to or greater than the
     * given {@code capacity} value if it is not a power-of-two
     * by nature.
     * @param capacity the capacity to compare with powers of two
     * @return the next power of two greater or equal to {@code capacity}
     */
    public static int nextPowerOfTwo(int capacity) {
        int n = capacity - 1;
        // Rounds up: 10 gives 16 (9 has 28 leading zeros, so 1 << 4), 16 stays 16, and 1 gives 1.
        return 1 << (32 - Integer.numberOfLeadingZeros(n));
    }
}
