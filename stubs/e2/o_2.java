package e2;

import java.util.Map;

/**
 * Stand-in for Flutter's method call (the Flutter engine is a host that is not served): the method
 * name in a, and its arguments.
 */
public final class o_2 {
    public final String a;
    public final Object arguments;

    public o_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The argument under key when the arguments are a map, else null. */
    public Object a(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
