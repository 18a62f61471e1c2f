package b4;

import kotlin.text.StringsKt;

/** Stand-in for a Kotlin runtime helper under the name the code uses, handing on to kotlin-stdlib. */
public final class e_2 {
    private e_2() {
    }

    /** Whether text is empty or only white space. */
    public static boolean j0(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
