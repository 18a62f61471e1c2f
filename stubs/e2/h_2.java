package e2;

import c1.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Flutter's method channel and the engine's routing (the Flutter engine and its Dart
 * side are a host that is not served). The Dart side reaches a channel by its name; what the app
 * sends to Dart is kept, in order, for the Dart side to read.
 */
public final class h_2 {
    /** The channels by name, as the engine routes Dart's calls to them. */
    public static final Map<String, h_2> channels = new ConcurrentHashMap<>();

    public final String name;
    public final List<o_2> sentToDart = new ArrayList<>();
    private p_2 handler;

    public h_2(String name) {
        this.name = name;
        channels.put(name, this);
    }

    /** Sets the handler of Dart's calls on this channel. */
    public void b(p_2 handler) {
        this.handler = handler;
    }

    /** Sends a call to Dart. */
    public void a(String method, Object arguments) {
        sentToDart.add(new o_2(method, arguments));
    }

    /** Dart's call on this channel, handed to its handler as the engine does; returns its reply. */
    public k_2 call(String method, Object arguments) {
        k_2 reply = new k_2();
        if (handler == null) {
            reply.a();
        } else {
            handler.onMethodCall(new o_2(method, arguments), reply);
        }
        return reply;
    }
}
