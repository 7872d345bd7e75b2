package util.concurrent;

/**
 * Linear-probing open-addressing set. A null slot means empty, so null cannot be stored. The table
 * length stays a power of two so that hash & mask gives the slot.
 */
public final class OpenHashSet<T> {
    /** The load factor of this set. */
    public final float loadFactor;
    /** The actual table, must be power of 2 sized. */
    public T[] table;
    /** Stores table.length - 1. */
    public int mask;
    /** The current size of the set. */
    public int size;
    /** Rehashing is triggered at or beyond this threshold. */
    public int threshold;

    /**
     * Creates an open hash set with the default 0.75 load factor.
     */
    public OpenHashSet() {
        this(16, 0.75f);
    }

    /**
     * Spreads the bits of the given hash code.
     * @param x the hash code to transform
     * @return the transformed hash code
     */
    public static int hash(int x) {
        // Multiplicative mixing, then folding the high half into the low half, because only the
        // low bits survive the mask.
        int h = x * 0x9E3779B9;
        return h ^ (h >>> 16);
    }

    /**
     * Tries to add the given instance to the set if not present already.
     * @param instance the element to try to add, not null
     * @return true if the instance was added
     */
    public boolean add(T instance) {
        T[] t = table;
        int m = mask;
        // This is the home slot. On a collision, probing moves forward one slot at a time and
        // wraps through the mask.
        int idx = hash(instance.hashCode()) & m;

        T e = t[idx];
        if (e != null) {
            if (e.equals(instance)) {
                return false;
            }


            // Probing stops at the first null slot. This is only correct because remove closes
            // holes through shiftDelete.
            for (;;) {
                idx = (idx + 1) & m;
                e = t[idx];
                if (e == null) {
                    break;
                }
                if (e.equals(instance)) {
                    return false;
                }
            }
        }

        t[idx] = instance;
        // Growth is checked after the insert, so the table never fills up: with 16 slots at 0.75,
        // the 12th add grows the table to 32.
        if (++size >= threshold) {
            rehash();
        }
        return true;
    }

    /**
     * Returns the array storing the elements of this set.
     * @return the array
     */
    public Object[] toArray() {
        // Returns the live backing table, null slots included, not a copy sized to the element
        // count.
        return table;
    }

    /**
     * Doubles the table size and reinserts all elements.
     */
    public void rehash() {
        T[] old = table;
        int n = old.length;
        int newCap = n << 1;
        int m = newCap - 1;

        Object[] t = new Object[newCap];

        // Scans the old table from the end and moves exactly size elements. The inner loop skips
        // null slots and the scan stops once the last element has moved.
        for (int j = size; j != 0; j--) {
            while (old[--n] == null);

            // The slot is recomputed with the new mask. No equality check is needed because the
            // old elements are already distinct.
            int idx = hash(old[n].hashCode()) & m;
            if (t[idx] != null) {
                idx = (idx + 1) & m;
                while (t[idx] != null) {
                    idx = (idx + 1) & m;
                }
            }
            t[idx] = old[n];
        }

        mask = m;
        // For example, 32 slots at 0.75 give a threshold of 24.
        threshold = (int)(newCap * loadFactor);
        table = (T[])t;
    }

    /**
     * Tries to remove the instance from the hash set.
     * @param instance the element to remove
     * @return true if the element has been removed (i.e., found in the set)
     */
    public boolean remove(T instance) {
        // general logic as derived from the add.
        T[] t = table;
        int m = mask;
        int idx = hash(instance.hashCode()) & m;

        T e = t[idx];
        if (e == null) {
            return false;
        }
        if (e.equals(instance)) {
            return shiftDelete(idx, t, m);
        }

        for (;;) {
            idx = (idx + 1) & m;
            e = t[idx];
            if (e == null) {
                break;
            }
            if (e.equals(instance)) {
                return shiftDelete(idx, t, m);
            }
        }

        return false;
    }

    /**
     * Backward shifts the elements in the table after the given index until the
     * next null slot.
     * @param idx the starting index for the backward shift
     * @param t   the table to use
     * @param m   the current mask
     * @return    true always (deleted successfully)
     */
    public boolean shiftDelete(int idx, T[] t, int m) {
        // Size drops up front because callers only get here after a match.
        size--;
        while (true) {
            int nextIdx = idx + 1;
            while (true) {
                nextIdx &= m;
                T e = t[nextIdx];
                if (e == null) {
                    // The end of the cluster was reached. Clearing the final hole keeps every
                    // remaining probe chain unbroken.
                    t[idx] = null;
                    return true;
                }

                int next = hash(e.hashCode()) & m;
                // wrapped means the scan has passed the end of the table, so the hole index is
                // above the candidate's index.
                boolean wrapped = idx > nextIdx;
                // move the element into the hole if its home slot does not lie
                // cyclically between the hole and its current position
                if (wrapped && (idx >= next && next > nextIdx) || (!wrapped && (idx >= next || next > nextIdx))) {
                    // The element fills the hole. Its old slot becomes the new hole and the scan
                    // continues from there.
                    t[idx] = e;
                    idx = nextIdx;
                    break;
                }
                nextIdx++;
            }
        }
    }

    /**
     * Constructs a hash set with the given initial capacity and load factor.
     * @param capacity   the initial capacity
     * @param loadFactor the load factor
     */
    public OpenHashSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // The capacity is rounded up so the mask works: capacity 10 gives 16 slots, mask 15 and
        // threshold 12 at 0.75.
        int c = HashSizes.nextPowerOfTwo(capacity);
        mask = c - 1;
        threshold = (int)(loadFactor * c);
        table = (T[])(new Object[c]);
    }
}
