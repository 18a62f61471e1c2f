package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Flutter's method channel and the engine's routing (the Flutter engine and its Dart
 * side are a host that is not served). It is made with its name alone, as there is no engine to
 * carry messages. The Dart side reaches a channel by its name; what the app sends to Dart is kept,
 * in order, for the Dart side to read.
 */
public final class MethodChannel {
    /** The channels by name, as the engine routes Dart's calls to them. */
    public static final Map<String, MethodChannel> channels = new ConcurrentHashMap<>();

    public final String name;
    public final List<MethodCall> sentToDart = new ArrayList<>();
    private MethodCallHandler handler;

    public MethodChannel(String name) {
        this.name = name;
        channels.put(name, this);
    }

    /** Sets the handler of Dart's calls on this channel. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    /** Sends a call to Dart. */
    public void invokeMethod(String method, Object arguments) {
        sentToDart.add(new MethodCall(method, arguments));
    }

    /** Dart's call on this channel, handed to its handler as the engine does; returns its reply. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** The engine hands it each call that Dart sends on its channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call: notImplemented, an error, or success with a value. */
    public interface Result {
        void notImplemented();

        void error(String code, String message, Object details);

        void success(Object value);
    }

    /**
     * The reply that the Dart side receives for one call, kept for it to read; a second reply throws
     * IllegalStateException.
     */
    public static final class Reply implements Result {
        public boolean replied;
        public boolean notImplemented;
        public String code;
        public String message;
        public Object details;
        public Object value;

        private void reply() {
            if (replied) {
                throw new IllegalStateException("Reply already submitted");
            }
            replied = true;
        }

        @Override
        public void notImplemented() {
            reply();
            notImplemented = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            reply();
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public void success(Object value) {
            reply();
            this.value = value;
        }
    }
}
