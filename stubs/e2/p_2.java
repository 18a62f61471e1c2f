package e2;

/**
 * Stand-in for Flutter's method call handler (the Flutter engine is a host that is not served):
 * the engine hands it each call that Dart sends on its channel.
 */
public interface p_2 {
    void onMethodCall(o_2 call, q_2 result);
}
