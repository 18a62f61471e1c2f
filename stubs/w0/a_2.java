package w0;

import kotlin.ranges.RangesKt;

/** Stand-in for Kotlin's coerceIn under the name the code uses, handing on to kotlin-stdlib. */
public final class a_2 {
    private a_2() {
    }

    /** value kept within minimum and maximum. */
    public static int d(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
