package e2;

/**
 * Stand-in for Flutter's method call result (the Flutter engine is a host that is not served):
 * a() not implemented, b(code, message, details) an error, c(value) success.
 */
public interface q_2 {
    void a();

    void b(String code, String message, Object details);

    void c(Object value);
}
