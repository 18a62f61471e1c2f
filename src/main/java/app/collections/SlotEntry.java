/*
 * A live view of one SlotMap slot: key and value are read from the map's arrays on each call, and
 * setValue writes straight into valuesArray, so the change shows in get.
 */
package app.collections;

import java.util.Map;
import java.util.Objects;

/** The entry in one slot of a SlotMap: it reads and writes that slot. */
public final class SlotEntry implements Map.Entry {
    public final SlotMap map;
    public final int slot;

    public SlotEntry(SlotMap map, int slot) {
        this.map = map;
        this.slot = slot;
    }

    @Override
    public Object getKey() {
        return map.keysArray[slot];
    }

    @Override
    public Object getValue() {
        return map.valuesArray[slot];
    }

    @Override
    public Object setValue(Object value) {
        // Replacing a value is not a change of structure, so modCount stays and open iterators
        // carry on.
        map.checkIsMutable();
        Object old = map.valuesArray[slot];
        map.valuesArray[slot] = value;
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
        // XOR of the key and value hashes, with null counting as 0, as Map.Entry requires.
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
