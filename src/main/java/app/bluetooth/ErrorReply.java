/*
 * Posted to the UI thread so that a failed background operation answers its Flutter call with the
 * exception's message, or with a fixed text for its kind when getMessage() returns null.
 */
package app.bluetooth;

import io.flutter.plugin.common.MethodChannel;

/**
 * Reports a failure through callback.error. The code depends on kind: 0 gives PRINT_FAILED, 1
 * gives CONNECT_FAILED, any other gives UPDATE_FAILED. The third argument is always null.
 */
public final class ErrorReply implements Runnable
{
    public ErrorReply(MethodChannel.Result callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }
    
    @Override
    public final void run() {
        // default is listed first, but Java still matches kinds 0 and 1 to their own cases first.
        switch (kind) {
            default: {
                String message = error.getMessage();
                if (message == null) {
                    message = "The app update could not be downloaded.";
                }
                // Every code falls back to this download text when the exception has no message,
                // unless kind is 0 or 1.
                callback.error("UPDATE_FAILED", message, null);
                return;
            }
            case 1: {
                String message = error.getMessage();
                if (message == null) {
                    message = "Printer connection failed.";
                }
                callback.error("CONNECT_FAILED", message, null);
                return;
            }
            case 0: {
                String message = error.getMessage();
                if (message == null) {
                    message = "Printing failed.";
                }
                callback.error("PRINT_FAILED", message, null);
                return;
            }
        }
    }
    
    public final MethodChannel.Result callback;
    public final Exception error;
    public final int kind;
}
