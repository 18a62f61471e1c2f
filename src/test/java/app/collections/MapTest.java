/*
 * Checks SlotMap against java.util expectations. The tests cover walks in put order through keys,
 * values and entries, and removal through iterators and the values view. They also cover refusal
 * to iterate after a structural change, and reuse of emptied slots without growth.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MapTest {
    /**
     * Takes alternating keys and values, so the number of arguments must be even.
     */
    static SlotMap<String, Integer> map(Object... keysAndValues) {
        SlotMap<String, Integer> map = new SlotMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            map.put((String) keysAndValues[index], (Integer) keysAndValues[index + 1]);
        }
        return map;
    }

    @Test
    public void walksKeepPutOrderAndFollowRemovals() {
        SlotMap<String, Integer> map = map("a", 1, "b", 2, "c", 3);
        assertEquals(List.of("a", "b", "c"), new ArrayList<>(map.keySet()));
        assertEquals(List.of(1, 2, 3), new ArrayList<>(map.values()));
        assertEquals(List.of(Map.entry("a", 1), Map.entry("b", 2), Map.entry("c", 3)), new ArrayList<>(map.entrySet()));

        Iterator<String> keys = map.keySet().iterator();
        keys.next();
        keys.remove();
        // A second remove after a single next is refused, as Iterator requires.
        assertThrows(IllegalStateException.class, keys::remove);
        assertEquals("b", keys.next());
        assertTrue(map.values().remove(3));
        assertEquals(List.of("b"), new ArrayList<>(map.keySet()));
        assertEquals(1, map.size());
        assertEquals(1, map.values().size());
    }

    @Test
    public void changeBehindTheIteratorIsRefused() {
        SlotMap<String, Integer> map = map("a", 1, "b", 2);
        Iterator<Integer> values = map.values().iterator();
        values.next();
        map.put("c", 3);
        // Adding c bumps modCount after the iterator has started.
        assertThrows(ConcurrentModificationException.class, values::next);
    }

    @Test
    public void valuesViewChangesTheMap() {
        SlotMap<String, Integer> map = map("a", 1, "b", 1, "c", 2, "d", 3);
        // Only the first entry holding 1, a, goes; b keeps the same value.
        assertTrue(map.values().remove(1));
        assertEquals(List.of("b", "c", "d"), new ArrayList<>(map.keySet()));
        assertFalse(map.values().remove(9));
        assertTrue(map.values().removeAll(List.of(2)));
        // After c is removed, retainAll drops b, whose value is 1, leaving only d.
        assertTrue(map.values().retainAll(List.of(3)));
        assertEquals(Map.of("d", 3), map);
        assertThrows(UnsupportedOperationException.class, () -> map.values().add(4));
        map.values().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void entrySetValueReachesTheMapAndSlotsAreReused() {
        SlotMap<String, Integer> map = map("a", 1);
        map.entrySet().iterator().next().setValue(5);
        assertEquals(Integer.valueOf(5), map.get("a"));
        // Each round adds a key at the next slot and empties it. When length reaches 8 with only a
        // live, makeRoom keeps capacity 8 and compacts a back to slot 0, so the arrays never grow.
        for (int round = 0; round < 20; round++) {
            map.put("k" + round, round);
            map.remove("k" + round);
        }
        assertEquals(Map.of("a", 5), map);
        assertTrue(map.keysArray.length <= 8);
    }
}
