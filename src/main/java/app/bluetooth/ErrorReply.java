package app.bluetooth;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Reports a failure through callback.error. The code depends on kind: 0 gives PRINT_FAILED, 1 gives
 * CONNECT_FAILED, any other gives UPDATE_FAILED. The third argument is always null.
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
        final int kind = this.kind;
        final Exception error = this.error;
        final MethodChannel.Result callback = this.callback;
        switch (kind) {
            default: {
                final int initMarker = MainActivity.initMarker;
                // getMessage() may return null, so each kind carries its own fallback text.
                String message = error.getMessage();
                if (message == null) {
                    message = "The app update could not be downloaded.";
                }
                callback.error("UPDATE_FAILED", message, null);
                return;
            }
            case 1: {
                final int initMarker2 = MainActivity.initMarker;
                String message2 = error.getMessage();
                if (message2 == null) {
                    message2 = "Printer connection failed.";
                }
                callback.error("CONNECT_FAILED", message2, null);
                return;
            }
            case 0: {
                final int initMarker3 = MainActivity.initMarker;
                String message3 = error.getMessage();
                if (message3 == null) {
                    message3 = "Printing failed.";
                }
                callback.error("PRINT_FAILED", message3, null);
                return;
            }
        }
    }
    
    public final MethodChannel.Result callback;
    public final Exception error;
    public final int kind;
}
