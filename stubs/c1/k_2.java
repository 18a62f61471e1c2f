package c1;

import e2.q_2;

/**
 * Stand-in for Flutter's reply to one incoming call (the Flutter engine is a host that is not
 * served). It keeps the reply for the Dart side to read; a second reply throws
 * IllegalStateException.
 */
public final class k_2 implements q_2 {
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
    public void a() {
        reply();
        notImplemented = true;
    }

    @Override
    public void b(String code, String message, Object details) {
        reply();
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public void c(Object value) {
        reply();
        this.value = value;
    }
}
