package collections.sparse;

/**
 * SparseObjectArrays map integers to Objects. Unlike a normal array of Objects,
 * there can be gaps in the indices.
 * 
 * <p>
 * Note that this container keeps its mappings in an array data structure, using
 * a binary search to find keys. Adds require inserting entries in the array.
 * </p>
 * 
 * <p>
 * Entries marked as deleted are not compacted immediately. They can be re-used
 * for the same key, or compacted later in a single garbage collection step.
 * This garbage collection is performed when the array needs to be grown or the
 * map size, keys or entry values are retrieved.
 * </p>
 * 
 * <p>
 * It is possible to iterate over the items in this container using
 * {@link #keyAt(int)} and {@link #valueAt(int)}. Iterating over the keys using
 * <code>keyAt(int)</code> with ascending values of the index will return the
 * keys in ascending order, or the values corresponding to the keys in ascending
 * order in the case of <code>valueAt(int)</code>.
 * </p>
 */
public class SparseObjectArray<E>
        implements Cloneable {

    /**
     * Creates a new sparse array containing no mappings.
     */
    public SparseObjectArray() {
        // Ten is only a hint; the constructor rounds it with idealArraySize, so the real capacity
        // may be larger.
        this(10);
    }

    /**
     * Creates a new sparse array containing no mappings that will not require
     * any additional memory allocation to store the specified number of
     * mappings. If you supply an initial capacity of 0, the sparse array will
     * be initialized with a light-weight representation not requiring any
     * additional array allocations.
     */

    public SparseObjectArray(int initialCapacity) {
        // With zero capacity no arrays are allocated here; the first put or append sees size >=
        // keys.length and grows them.
        if (initialCapacity == 0) {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            final int i = ArrayUtils.idealArraySize(initialCapacity);
            keys = new int[i];
            values = new Object[i];
        }
    }

    @Override
    public SparseObjectArray<E> clone() {
        SparseObjectArray<E> clone = null;
        try {
            // The key and value arrays are cloned so that puts on either copy do not affect the
            // other. The stored values themselves are shared, because array clone is shallow.
            clone = (SparseObjectArray<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (final CloneNotSupportedException cnse) {
            // This class implements Cloneable, so super.clone() should not throw here.
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code> if no
     * such mapping has been made.
     */
    public E get(int key) {
        return getOrDefault(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object if
     * no such mapping has been made.
     */
    public E getOrDefault(int key, E valueIfKeyNotFound) {
        // Only the first size slots are searched, and they may include tombstoned entries. A
        // negative result is the bitwise complement of the insertion point.
        final int i = ArrayUtils.binarySearch(keys, size, key);

        // A tombstoned slot still holds its key, so it has to be treated as absent.
        if (i < 0 || values[i] == TOMBSTONE) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Returns the index for which {@link #valueAt} would return the specified
     * value, or -1 if no such value is stored.
     */
    public int indexOfValue(E value) {
        // Compaction runs first so the returned index matches what valueAt and keyAt see.
        if (garbagePending) {
            gc();
        }

        for (int i = 0; i < size; i++) {
            // Values are compared by identity, not equals(). A null argument matches the first
            // null value.
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns the key
     * from the <code>index</code>th key-value mapping that this sparse array
     * stores.
     */
    public int keyAt(int index) {
        if (garbagePending) {
            gc();
        }

        // Callers must keep index below size(). The array can be longer than size, so a larger
        // index may return a leftover key instead of throwing.
        return keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value, replacing
     * the previous mapping from the specified key if there was one.
     */
    public void put(int key, E value) {
        int i = ArrayUtils.binarySearch(keys, size, key);

        if (i >= 0) {
            // An existing slot is overwritten in place, and this also revives a tombstoned key.
            values[i] = value;
        } else {
            i = ~i;

            // The slot at the insertion point lies between the neighbouring keys, so reusing a
            // tombstone there keeps the keys sorted without shifting anything.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Tombstones are reclaimed only when the array is full. This lets compaction free room
            // before growing, and it is also why the insertion point must be searched again.
            if (garbagePending && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                // The new capacity is sized from size + 1, and every slot of the old arrays is
                // copied into the new ones.
                final int n = ArrayUtils.idealArraySize(size + 1);
                final int[] nkeys = new int[n];
                final Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // This shifts the tail right by one; arraycopy handles the overlapping ranges.
            // Example: with keys [2, 5, 9] and size 3, inserting 7 gives i = 2, so 9 moves to
            // index 3.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this sparse array
     * currently stores.
     */
    public int size() {
        if (garbagePending) {
            gc();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns the value
     * from the <code>index</code>th key-value mapping that this sparse array
     * stores.
     *
     * <p>
     * The values corresponding to indices in ascending order are guaranteed to
     * be associated with keys in ascending order, e.g., <code>valueAt(0)</code>
     * will return the value associated with the smallest key and
     * <code>valueAt(size()-1)</code> will return the value associated with the
     * largest key.
     * </p>
     */
    public E valueAt(int index) {
        if (garbagePending) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Live entries move to the front in their original order. Vacated value slots are nulled so
     * they hold no references. Example: values [a, T, b] with size 3 become [a, b, null] with size
     * 2.
     */
    private void gc() {
        final int n = size;
        int o = 0;
        final int[] keys = this.keys;
        final Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            final Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbagePending = false;
        size = o;
    }

    /**
     * This is a private sentinel compared by identity, so no caller-supplied value can be mistaken
     * for it.
     */
    private static final Object TOMBSTONE = new Object();
    private boolean garbagePending = false;
    private int[] keys;

    private Object[] values;

    /**
     * This counts occupied slots, including tombstones, until gc() runs.
     */
    private int size;

    @Override
    public String toString() {
        // Calling size() compacts first, so the loop below can read the size field directly.
        if (size() <= 0) {
            return "{}";
        }

        // This presizes for roughly 28 characters per entry.
        final StringBuilder buffer = new StringBuilder(size * 28);

        buffer.append('{');

        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            final int key = keyAt(i);

            buffer.append(key);
            buffer.append('=');

            final E value = valueAt(i);

            // A map that contains itself is printed as a marker instead of recursing.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');

        return buffer.toString();
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where the
     * key is greater than all existing keys in the array.
     */
    public void append(int key, E value) {
        // A key that is not strictly greater than the last key goes through put, which keeps the
        // order and replaces duplicates.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);

            return;
        }

        // No new search is needed after compaction, because the new key still goes after every
        // remaining key.
        if (garbagePending && size >= keys.length) {
            gc();
        }

        int pos = size;

        if (pos >= keys.length) {
            final int n = ArrayUtils.idealArraySize(pos + 1);
            final int[] nkeys = new int[n];
            final Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Removes all key-value mappings from this sparse array.
     */
    public void clear() {
        final int n = size;
        final Object[] values = this.values;

        // Only the value slots are cleared, to drop references. The keys and the capacity stay as
        // they are.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        garbagePending = false;
    }
}
