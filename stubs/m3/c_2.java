package m3;

import kotlin.Pair;

/** Stand-in for Kotlin's pair under the name the code uses, handing on to kotlin-stdlib's Pair. */
public final class c_2 {
    public final Pair<Object, Object> pair;

    public c_2(Object first, Object second) {
        this.pair = new Pair<>(first, second);
    }
}
