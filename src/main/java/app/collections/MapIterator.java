package app.collections;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.collections.b_2;
import app.collections.c_2;

/**
 * Walks slots 0 to map.m, skipping slots whose map.j entry is negative. mode picks what next()
 * yields: 0 a new b_2 for the slot, 1 the map.h entry, any other value the map.i entry.
 */
public final class MapIterator implements Iterator {
    public final int mode;
    public int index;
    public int lastIndex;
    public int expectedModCount;
    public final c_2 map;
    
    public MapIterator(final c_2 map, final int mode) {
        this.mode = mode;
        this.map = map;
        this.lastIndex = -1;
        // Snapshot of map.o. Any later change to it not made through this iterator's remove()
        // makes the next call throw.
        this.expectedModCount = this.map.o;
        // Puts index on the first usable slot, so hasNext() only needs to compare against m.
        this.skipEmptySlots();
    }
    
    public final void checkModCount() {
        if (this.map.o != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }
    
    public final void skipEmptySlots() {
        while (this.index < this.map.m && this.map.j[this.index] < 0) {
            ++this.index;
        }
    }
    
    @Override
    public final boolean hasNext() {
        return this.index < this.map.m;
    }
    
    @Override
    public final void remove() {
        this.checkModCount();
        // lastIndex is -1 before the first next() and after each remove(), so two removes in a row
        // fail.
        if (this.lastIndex != -1) {
            this.map.b();
            this.map.k(this.lastIndex);
            this.lastIndex = -1;
            // The removal itself changes map.o, so the snapshot is taken again; without this the
            // following next() would throw.
            this.expectedModCount = this.map.o;
            return;
        }
        throw new IllegalStateException("Call next() before removing element from the iterator.");
    }
    
    @Override
    public final Object next() {
        final int mode = this.mode;
        switch (mode) {
            default: {
                this.checkModCount();
                if (this.index >= this.map.m) {
                    throw new NoSuchElementException();
                }
                final int index = this.index++;
                this.lastIndex = index;
                final Object o = this.map.i[this.lastIndex];
                // Skipping after the read keeps index on a filled slot or at m.
                this.skipEmptySlots();
                return o;
            }
            case 1: {
                this.checkModCount();
                if (this.index >= this.map.m) {
                    throw new NoSuchElementException();
                }
                final int index2 = this.index++;
                this.lastIndex = index2;
                final Object o2 = this.map.h[this.lastIndex];
                this.skipEmptySlots();
                return o2;
            }
            case 0: {
                this.checkModCount();
                if (this.index >= this.map.m) {
                    throw new NoSuchElementException();
                }
                final int index3 = this.index++;
                this.lastIndex = index3;
                final b_2 b2 = new b_2(this.map, this.lastIndex);
                this.skipEmptySlots();
                return b2;
            }
        }
    }
}
