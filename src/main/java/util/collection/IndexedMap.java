/*
 * Implements java.util.Map on top of BaseArrayMap, which keeps keys and values interleaved in one
 * array and reaches them by slot index through keyAt, valueAt, setValueAt, indexOfKey,
 * indexOfValue and removeAt. The entry, key and value views are created on first request, cached
 * in fields and reused after that. The views hold no copies: they read and write the map itself.
 * Their iterators walk slots by index, and because removeAt shifts later slots down, every loop
 * that removes adjusts its index afterwards.
 */
package util.collection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Map with lazily created entry, key and value views over BaseArrayMap's index-based storage.
 */
public class IndexedMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {

    /**
     * Cached entry view; it is null until entrySet is first called. keySetView and valuesView
     * below work the same way for keySet and values.
     */
    @Nullable
    public IndexedMap<K, V>.EntrySet entrySetView;

    @Nullable
    public IndexedMap<K, V>.KeySet keySetView;

    @Nullable
    public IndexedMap<K, V>.ValueCollection valuesView;

    public final class KeyIterator extends ArrayIterator<K> {
        public KeyIterator() {
            // Passes the map's size at the moment of creation to ArrayIterator; elementAt and
            // removeAt below translate a slot index into a key or a pair removal.
            super(IndexedMap.this.size);
        }

        @Override
        public final K elementAt(int i) {
            return IndexedMap.this.keyAt(i);
        }

        @Override
        public final void removeAt(int i) {
            IndexedMap.this.removeAt(i);
        }
    }

    public final class ValueIterator extends ArrayIterator<V> {
        public ValueIterator() {
            // Works like KeyIterator, except that elementAt yields values; removing still deletes
            // the whole key/value pair.
            super(IndexedMap.this.size);
        }

        @Override
        public final V elementAt(int i) {
            return IndexedMap.this.valueAt(i);
        }

        @Override
        public final void removeAt(int i) {
            IndexedMap.this.removeAt(i);
        }
    }

    public IndexedMap() {
    }

    /**
     * Shared equality for the set views, following the Set contract: two sets are equal when their
     * sizes match and this set contains every element of the other. A ClassCastException or
     * NullPointerException from containsAll counts as not equal and is not thrown.
     */
    public static <T> boolean setEquals(Set<T> set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set2 = (Set) obj;
            try {
                if (set.size() != set2.size() || !set.containsAll(set2)) {
                    return false;
                }
                return true;
            } catch (ClassCastException | NullPointerException unused) {
                return false;
            }
        }
        return false;
    }

    @Override
    @NonNull
    public Set<Map.Entry<K, V>> entrySet() {
        IndexedMap<K, V>.EntrySet entrySet = this.entrySetView;
        if (entrySet != null) {
            return entrySet;
        }
        IndexedMap<K, V>.EntrySet entrySet2 = new EntrySet();
        this.entrySetView = entrySet2;
        return entrySet2;
    }

    @Override
    @NonNull
    public Set<K> keySet() {
        IndexedMap<K, V>.KeySet keySet = this.keySetView;
        if (keySet != null) {
            return keySet;
        }
        IndexedMap<K, V>.KeySet keySet2 = new KeySet();
        this.keySetView = keySet2;
        return keySet2;
    }

    /**
     * Stops at the first missing key. An empty collection gives true.
     */
    public boolean containsAllKeys(@NonNull Collection<?> collection) {
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            if (!containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void putAll(@NonNull Map<? extends K, ? extends V> map) {
        // Grows the storage once for the worst case, where no key of map is already present.
        // Existing keys only get their values replaced, so size can end below the sum: with size 4
        // and a map of 3 that shares one key, room for 7 is reserved but the final size is 6.
        ensureCapacity(this.size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reports a change by comparing size before and after. Absent keys and repeated keys in
     * collection are no-ops.
     */
    public boolean removeAllKeys(@NonNull Collection<?> collection) {
        int i = this.size;
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            remove(it.next());
        }
        if (i != this.size) {
            return true;
        }
        return false;
    }

    public boolean retainKeys(@NonNull Collection<?> collection) {
        int i = this.size;
        // Walks from the last slot down, so a removeAt that shifts later slots never moves an
        // unchecked key into an index already passed.
        for (int i2 = i - 1; i2 >= 0; i2--) {
            if (!collection.contains(keyAt(i2))) {
                removeAt(i2);
            }
        }
        if (i != this.size) {
            return true;
        }
        return false;
    }

    // Copies keys (offset 0) or values (offset 1) from the interleaved array.
    public <T> T[] copyToArray(T[] tArr, int i) {
        T[] tArr2;
        int length = tArr.length;
        int i2 = this.size;
        // As with Collection.toArray(T[]), an array that is too small is replaced by a new one of
        // the same component type and exactly size long.
        if (length < i2) {
            tArr2 = (T[]) Array.newInstance(tArr.getClass().getComponentType(), i2);
        } else {
            tArr2 = tArr;
        }
        for (int i3 = 0; i3 < i2; i3++) {
            // Slot i3 keeps its key at array[2*i3] and its value at array[2*i3+1], so the offset
            // picks one of them; for example, the value of slot 2 is array[5].
            tArr2[i3] = (T) this.array[(i3 << 1) + i];
        }
        // When the array has spare room, the element right after the last copied one is set to
        // null to mark the end. Copying size 3 into length 5 writes indexes 0 to 2, nulls index 3
        // and leaves index 4 untouched.
        if (tArr2.length > i2) {
            tArr2[i2] = null;
        }
        return tArr2;
    }

    @Override
    @NonNull
    public Collection<V> values() {
        IndexedMap<K, V>.ValueCollection valueCollection = this.valuesView;
        if (valueCollection != null) {
            return valueCollection;
        }
        IndexedMap<K, V>.ValueCollection valueCollection2 = new ValueCollection();
        this.valuesView = valueCollection2;
        return valueCollection2;
    }

    public IndexedMap(int i) {
        super(i);
    }

    public IndexedMap(BaseArrayMap baseArrayMap) {
        super(baseArrayMap);
    }

    /**
     * An iterator that is also its own Map.Entry. next returns this same object, so an entry reads
     * whatever slot index points to at that moment and must not be kept after the next call to
     * next or remove.
     */
    public final class EntryIterator implements Iterator<Map.Entry<K, V>>, Map.Entry<K, V> {

        /**
         * Last slot index to visit; remove lowers it because the map shrinks by one.
         */
        public int end;

        public int index = -1;
        /**
         * True between next and remove. While it is false, including before the first next, the
         * entry accessors throw.
         */
        public boolean entryValid;

        public EntryIterator() {
            this.end = IndexedMap.this.size - 1;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this.entryValid) {
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                // Compares key and value with CollectionUtils.equal against the current slot.
                if (!CollectionUtils.equal(entry.getKey(), IndexedMap.this.keyAt(this.index)) || !CollectionUtils.equal(entry.getValue(), IndexedMap.this.valueAt(this.index))) {
                    return false;
                }
                return true;
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public final K getKey() {
            if (this.entryValid) {
                return (K) IndexedMap.this.keyAt(this.index);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public final V getValue() {
            if (this.entryValid) {
                return (V) IndexedMap.this.valueAt(this.index);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public final boolean hasNext() {
            if (this.index < this.end) {
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            if (this.entryValid) {
                K keyAt = IndexedMap.this.keyAt(this.index);
                V valueAt = IndexedMap.this.valueAt(this.index);
                int hashCode;
                int i3 = 0;
                if (keyAt == null) {
                    hashCode = 0;
                } else {
                    hashCode = keyAt.hashCode();
                }
                if (valueAt != null) {
                    i3 = valueAt.hashCode();
                }
                // XOR of the key and value hashes, with null counted as 0, which is the Map.Entry
                // hashCode rule, so this entry hashes the same as an equal entry from any other
                // map.
                return hashCode ^ i3;
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public final Map.Entry<K, V> next() {
            if (hasNext()) {
                int i = this.index + 1;
                this.index = i;
                this.entryValid = true;
                return this;
            }
            throw new NoSuchElementException();
        }

        @Override
        public final void remove() {
            if (this.entryValid) {
                // removeAt shifts later slots down, so index steps back and the following next
                // lands on the element that moved into this slot. With size 3, end starts at 2;
                // after one next index is 0; remove makes index -1 and end 1; next then returns
                // the former slot 1 at index 0.
                IndexedMap.this.removeAt(this.index);
                this.index--;
                this.end--;
                // Clearing the flag makes a second remove without an intervening next throw.
                this.entryValid = false;
                return;
            }
            throw new IllegalStateException();
        }

        @Override
        public final V setValue(V v) {
            if (this.entryValid) {
                // Writes straight into the map at the current slot and returns whatever setValueAt
                // returns.
                return (V) IndexedMap.this.setValueAt(this.index, v);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        @Override
        public final String toString() {
            // Calls getKey and getValue, so it throws just as they do when no entry is current.
            return ((Object) getKey()) + "=" + ((Object) getValue());
        }
    }

    /**
     * Supplies only iterator and size; AbstractSet builds the other Set operations from them, so
     * those operations run through EntryIterator.
     */
    public final class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        public EntrySet() {
        }

        @Override
        public final Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        @Override
        public final int size() {
            return IndexedMap.this.size;
        }
    }

    /**
     * Live key view in which reads, removals and clear act on the map itself; nothing can be added
     * through it.
     */
    public final class KeySet implements Set<K> {
        public KeySet() {
        }

        @Override
        public final boolean add(K k) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void clear() {
            IndexedMap.this.clear();
        }

        @Override
        public final boolean contains(Object obj) {
            return IndexedMap.this.containsKey(obj);
        }

        @Override
        public final boolean containsAll(Collection<?> collection) {
            return IndexedMap.this.containsAllKeys(collection);
        }

        @Override
        public final boolean equals(Object obj) {
            return IndexedMap.setEquals(this, obj);
        }

        @Override
        public final int hashCode() {
            // Sum of the key hashes with null counted as 0, which is the Set hashCode rule, so it
            // matches any other set holding the same keys.
            int i;
            int i2 = 0;
            for (int i3 = IndexedMap.this.size - 1; i3 >= 0; i3--) {
                K keyAt = IndexedMap.this.keyAt(i3);
                if (keyAt == null) {
                    i = 0;
                } else {
                    i = keyAt.hashCode();
                }
                i2 += i;
            }
            return i2;
        }

        @Override
        public final boolean isEmpty() {
            return IndexedMap.this.isEmpty();
        }

        @Override
        public final Iterator<K> iterator() {
            return new KeyIterator();
        }

        @Override
        public final boolean remove(Object obj) {
            // A negative index means the key is absent. Otherwise the whole pair is removed.
            int indexOfKey = IndexedMap.this.indexOfKey(obj);
            if (indexOfKey >= 0) {
                IndexedMap.this.removeAt(indexOfKey);
                return true;
            }
            return false;
        }

        @Override
        public final boolean removeAll(Collection<?> collection) {
            return IndexedMap.this.removeAllKeys(collection);
        }

        @Override
        public final boolean retainAll(Collection<?> collection) {
            return IndexedMap.this.retainKeys(collection);
        }

        @Override
        public final int size() {
            return IndexedMap.this.size;
        }

        @Override
        public final Object[] toArray() {
            int i = IndexedMap.this.size;
            Object[] objArr = new Object[i];
            for (int i2 = 0; i2 < i; i2++) {
                objArr[i2] = IndexedMap.this.keyAt(i2);
            }
            return objArr;
        }

        @Override
        public final <T> T[] toArray(T[] tArr) {
            // Offset 0 selects the keys from the interleaved storage.
            return (T[]) IndexedMap.this.copyToArray(tArr, 0);
        }
    }

    /**
     * Live value view. Values may repeat, so contains and remove go through indexOfValue.
     */
    public final class ValueCollection implements Collection<V> {

        public ValueCollection() {
        }

        @Override
        public final boolean add(V v) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void clear() {
            IndexedMap.this.clear();
        }

        @Override
        public final boolean contains(Object obj) {
            if (IndexedMap.this.indexOfValue(obj) >= 0) {
                return true;
            }
            return false;
        }

        @Override
        public final boolean containsAll(Collection<?> collection) {
            Iterator<?> it = collection.iterator();
            while (it.hasNext()) {
                if (!contains(it.next())) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final boolean isEmpty() {
            return IndexedMap.this.isEmpty();
        }

        @Override
        public final Iterator<V> iterator() {
            return new ValueIterator();
        }

        @Override
        public final boolean remove(Object obj) {
            // With duplicate values, only the pair at the index that indexOfValue returns is
            // removed; the other pairs stay.
            int indexOfValue = IndexedMap.this.indexOfValue(obj);
            if (indexOfValue >= 0) {
                IndexedMap.this.removeAt(indexOfValue);
                return true;
            }
            return false;
        }

        @Override
        public final boolean removeAll(Collection<?> collection) {
            int i = IndexedMap.this.size;
            boolean z = false;
            // Walks forward. After removeAt shifts later slots down, i2-- makes the loop check the
            // same index again and i-- shrinks the bound. For values [a, b, b] and the collection
            // {b}, index 1 is removed, index 1 is checked again and removed too, leaving [a].
            for (int i2 = 0; i2 < i; i2++) {
                if (collection.contains(IndexedMap.this.valueAt(i2))) {
                    IndexedMap.this.removeAt(i2);
                    i2--;
                    i--;
                    z = true;
                }
            }
            return z;
        }

        @Override
        public final boolean retainAll(Collection<?> collection) {
            int i = IndexedMap.this.size;
            boolean z = false;
            for (int i2 = 0; i2 < i; i2++) {
                // Uses the same shifting loop as removeAll but removes the pairs whose value is
                // not in the collection; the result says whether anything was removed.
                if (!collection.contains(IndexedMap.this.valueAt(i2))) {
                    IndexedMap.this.removeAt(i2);
                    i2--;
                    i--;
                    z = true;
                }
            }
            return z;
        }

        @Override
        public final int size() {
            return IndexedMap.this.size;
        }

        @Override
        public final Object[] toArray() {
            int i = IndexedMap.this.size;
            Object[] objArr = new Object[i];
            for (int i2 = 0; i2 < i; i2++) {
                objArr[i2] = IndexedMap.this.valueAt(i2);
            }
            return objArr;
        }

        @Override
        public final <T> T[] toArray(T[] tArr) {
            // Offset 1 selects the values from the interleaved storage.
            return (T[]) IndexedMap.this.copyToArray(tArr, 1);
        }
    }
}
