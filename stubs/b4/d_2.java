package b4;

/**
 * Stand-in for a Kotlin runtime helper under the name the code uses: a companion object made with
 * its kind, and Kotlin's failed check (error(message)), which kotlin-stdlib only inlines.
 */
public final class d_2 {
    public final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }

    /** Throws IllegalStateException with message. */
    public static void r(String message) {
        throw new IllegalStateException(message);
    }
}
