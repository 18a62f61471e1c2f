/*
 * Keeps entries in parallel arrays indexed by slot, with the HashMap slots giving each key's slot
 * for lookups. A new key always takes the next slot at length, so walking slots 0 to length gives
 * put order. Removal empties a slot in place by setting its presence to -1 rather than shifting
 * the others. When the arrays are full, makeRoom compacts the emptied slots away or doubles the
 * capacity, rewriting slots to match, and SlotEntry reads and writes the public arrays directly.
 */
package app.collections;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A map that keeps its entries in slots, in the order they were put. presenceArray marks each slot
 * (negative once the slot is emptied); length counts the slots used so far, modCount the changes to
 * its structure, size its entries.
 */
public final class SlotMap<K, V> extends AbstractMap<K, V> implements Map<K, V> {
    public Object[] keysArray = new Object[8];
    public Object[] valuesArray = new Object[8];
    public int[] presenceArray = new int[8];
    /**
     * Slots below length have been taken; emptied ones among them remain until makeRoom drops
     * them.
     */
    public int length;
    /**
     * Bumped when a key is added or removed and on clear, but not when a value is replaced.
     */
    public int modCount;
    public int size;
    // The slot of each key.
    private final HashMap<Object, Integer> slots = new HashMap<>();

    /** Runs before every change. Nothing makes this map read-only, so every change may go ahead. */
    public void checkIsMutable() {
    }

    /** The first slot holding value, or -1. */
    public int findValue(Object value) {
        // Linear scan up to length that skips slots marked negative.
        for (int slot = 0; slot < length; slot++) {
            if (presenceArray[slot] >= 0 && Objects.equals(valuesArray[slot], value)) {
                return slot;
            }
        }
        return -1;
    }

    /** Removes the entry in slot. */
    public void removeEntryAt(int slot) {
        // The key is read from keysArray before it is nulled below, so the index entry goes first.
        slots.remove(keysArray[slot]);
        keysArray[slot] = null;
        valuesArray[slot] = null;
        presenceArray[slot] = -1;
        size--;
        modCount++;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        return slots.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return findValue(value) >= 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        Integer slot = slots.get(key);
        return slot == null ? null : (V) valuesArray[slot];
    }

    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        checkIsMutable();
        Integer slot = slots.get(key);
        // An existing key keeps its slot and so its place in the order.
        if (slot != null) {
            V old = (V) valuesArray[slot];
            valuesArray[slot] = value;
            return old;
        }
        if (length == keysArray.length) {
            makeRoom();
        }
        keysArray[length] = key;
        valuesArray[length] = value;
        presenceArray[length] = 0;
        slots.put(key, length);
        length++;
        size++;
        modCount++;
        return null;
    }

    // Drops the emptied slots, or grows the arrays when none are emptied.
    private void makeRoom() {
        // With 8 slots used and 3 live entries, capacity stays 8 and the 3 move to slots 0 to 2;
        // with all 8 live, capacity becomes 16.
        int capacity = size < length ? keysArray.length : keysArray.length * 2;
        Object[] keys = new Object[capacity];
        Object[] values = new Object[capacity];
        int used = 0;
        for (int slot = 0; slot < length; slot++) {
            if (presenceArray[slot] >= 0) {
                keys[used] = keysArray[slot];
                values[used] = valuesArray[slot];
                slots.put(keysArray[slot], used);
                used++;
            }
        }
        keysArray = keys;
        valuesArray = values;
        // A fresh int array is all 0, which marks every copied slot as present.
        presenceArray = new int[capacity];
        length = used;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        checkIsMutable();
        Integer slot = slots.get(key);
        if (slot == null) {
            return null;
        }
        V old = (V) valuesArray[slot];
        removeEntryAt(slot);
        return old;
    }

    @Override
    public void clear() {
        checkIsMutable();
        // Only the used part is nulled. presenceArray is left as it is, but with length 0 each
        // slot is set to 0 again when put reuses it.
        Arrays.fill(keysArray, 0, length, null);
        Arrays.fill(valuesArray, 0, length, null);
        slots.clear();
        length = 0;
        size = 0;
        modCount++;
    }

    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                // keySet iterators use MapIterator with 1, entrySet ones with 0.
                return new MapIterator(SlotMap.this, 1);
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Override
    public Collection<V> values() {
        return new ValuesView(this);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new MapIterator(SlotMap.this, 0);
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
