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
 * A map that keeps its entries in slots, in the order they were put. h holds the keys, i the
 * values, j a mark per slot (negative once the slot is emptied); m counts the slots used so far, o
 * the changes to its structure, p its entries.
 */
public final class c_2<K, V> extends AbstractMap<K, V> implements Map<K, V> {
    public Object[] h = new Object[8];
    public Object[] i = new Object[8];
    public int[] j = new int[8];
    public int m;
    public int o;
    public int p;
    // The slot of each key.
    private final HashMap<Object, Integer> slots = new HashMap<>();

    /** Runs before every change. Nothing makes this map read-only, so every change may go ahead. */
    public void b() {
    }

    /** The first slot holding value, or -1. */
    public int g(Object value) {
        for (int slot = 0; slot < m; slot++) {
            if (j[slot] >= 0 && Objects.equals(i[slot], value)) {
                return slot;
            }
        }
        return -1;
    }

    /** Removes the entry in slot. */
    public void k(int slot) {
        slots.remove(h[slot]);
        h[slot] = null;
        i[slot] = null;
        j[slot] = -1;
        p--;
        o++;
    }

    @Override
    public int size() {
        return p;
    }

    @Override
    public boolean containsKey(Object key) {
        return slots.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return g(value) >= 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        Integer slot = slots.get(key);
        return slot == null ? null : (V) i[slot];
    }

    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        b();
        Integer slot = slots.get(key);
        if (slot != null) {
            V old = (V) i[slot];
            i[slot] = value;
            return old;
        }
        if (m == h.length) {
            makeRoom();
        }
        h[m] = key;
        i[m] = value;
        j[m] = 0;
        slots.put(key, m);
        m++;
        p++;
        o++;
        return null;
    }

    // Drops the emptied slots, or grows the arrays when none are emptied.
    private void makeRoom() {
        int capacity = p < m ? h.length : h.length * 2;
        Object[] keys = new Object[capacity];
        Object[] values = new Object[capacity];
        int used = 0;
        for (int slot = 0; slot < m; slot++) {
            if (j[slot] >= 0) {
                keys[used] = h[slot];
                values[used] = i[slot];
                slots.put(h[slot], used);
                used++;
            }
        }
        h = keys;
        i = values;
        j = new int[capacity];
        m = used;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        b();
        Integer slot = slots.get(key);
        if (slot == null) {
            return null;
        }
        V old = (V) i[slot];
        k(slot);
        return old;
    }

    @Override
    public void clear() {
        b();
        Arrays.fill(h, 0, m, null);
        Arrays.fill(i, 0, m, null);
        slots.clear();
        m = 0;
        p = 0;
        o++;
    }

    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new MapIterator(c_2.this, 1);
            }

            @Override
            public int size() {
                return p;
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
                return new MapIterator(c_2.this, 0);
            }

            @Override
            public int size() {
                return p;
            }
        };
    }
}
