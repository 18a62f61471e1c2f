package app.collections;

import java.util.Map;
import java.util.Objects;

/** The entry in one slot of a c_2 map: it reads and writes that slot. */
public final class b_2 implements Map.Entry {
    public final c_2 map;
    public final int slot;

    public b_2(c_2 map, int slot) {
        this.map = map;
        this.slot = slot;
    }

    @Override
    public Object getKey() {
        return map.h[slot];
    }

    @Override
    public Object getValue() {
        return map.i[slot];
    }

    @Override
    public Object setValue(Object value) {
        map.b();
        Object old = map.i[slot];
        map.i[slot] = value;
        return old;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Map.Entry
                && Objects.equals(getKey(), ((Map.Entry) other).getKey())
                && Objects.equals(getValue(), ((Map.Entry) other).getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
