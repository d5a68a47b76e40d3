/*
 * Exercises an int-keyed sparse object map under JUnit: one test mixes put and append, overwrites
 * a key and grows the map far past its starting capacity while checking that keys stay sorted; the
 * other checks that a clone and its source change on their own.
 */
package collections.sparse;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparseObjectArrayTest {
    @Test
    public void keepsKeysSortedAndFindsByKeyAndValue() {
        SparseObjectArray<String> map = new SparseObjectArray<>(0);
        map.put(50, "fifty");
        map.put(10, "ten");
        map.append(90, "ninety");
        map.append(30, "thirty");
        map.put(70, "seventy");
        // Putting a key that is already present replaces its value, so 30 still appears only once.
        map.put(30, "THIRTY");
        assertEquals("{10=ten, 30=THIRTY, 50=fifty, 70=seventy, 90=ninety}", map.toString());
        assertEquals("fifty", map.get(50));
        assertNull(map.get(40));
        assertEquals("none", map.getOrDefault(40, "none"));
        // indexOfValue matches by identity, so the instance stored under 70 is found at index 3,
        // after 10, 30 and 50.
        assertEquals(3, map.indexOfValue(map.get(70)));
        assertEquals(-1, map.indexOfValue(new String("ten")));

        // Growing well past the first capacity, keys put in descending order.
        for (int key = 200; key > 100; key--) {
            map.put(key, "k" + key);
        }
        // Five small keys plus the hundred keys 101 to 200 give 105 entries.
        assertEquals(105, map.size());
        for (int i = 1; i < map.size(); i++) {
            assertTrue(map.keyAt(i - 1) < map.keyAt(i));
        }
        assertEquals("k150", map.get(150));
    }

    @Test
    public void cloneIsIndependent() {
        SparseObjectArray<String> map = new SparseObjectArray<>();
        map.put(1, "one");
        map.put(2, "two");
        SparseObjectArray<String> copy = map.clone();
        copy.put(1, "uno");
        copy.put(3, "three");
        map.put(0, "zero");
        assertEquals("{0=zero, 1=one, 2=two}", map.toString());
        assertEquals("{1=uno, 2=two, 3=three}", copy.toString());
    }
}
