package n3;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import m3.c_2;

/** Stand-in for Kotlin's mapOf under the name the code uses, handing on to kotlin-stdlib. */
public final class r_2 {
    private r_2() {
    }

    /** A map of the pairs, in their order. */
    public static Map<Object, Object> f0(c_2[] pairs) {
        Pair<?, ?>[] kotlinPairs = new Pair<?, ?>[pairs.length];
        for (int index = 0; index < pairs.length; index++) {
            kotlinPairs[index] = pairs[index].pair;
        }
        return MapsKt.mapOf((Pair<Object, Object>[]) kotlinPairs);
    }
}
