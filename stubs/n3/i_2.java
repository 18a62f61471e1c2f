package n3;

import kotlin.collections.CollectionsKt;

/** Stand-in for a Kotlin collection helper under the name the code uses, handing on to kotlin-stdlib. */
public final class i_2 {
    private i_2() {
    }

    /** The size of items when it is a collection, else 10. */
    public static int a0(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
