package n3;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stand-in for Kotlin's collection helpers under the names the code uses, handing on to kotlin-stdlib. */
public final class g_2 {
    private g_2() {
    }

    /** The bytes of a collection as a byte[]. */
    public static byte[] f0(Collection<Byte> bytes) {
        return CollectionsKt.toByteArray(bytes);
    }

    /** A list of the items, in their order. */
    public static <T> List<T> g0(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }
}
