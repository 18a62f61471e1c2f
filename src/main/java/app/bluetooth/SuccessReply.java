package app.bluetooth;

import io.flutter.plugin.common.MethodChannel;

/**
 * Every kind does the same thing, calling callback.success with null; kind only tells call sites
 * apart. ConnectTask posts it to the UI thread.
 */
public final class SuccessReply implements Runnable
{
    public SuccessReply(MethodChannel.Result callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            default: {
                callback.success(null);
                return;
            }
            case 1: {
                callback.success(null);
                return;
            }
            case 0: {
                callback.success(null);
                return;
            }
        }
    }
    
    public final MethodChannel.Result callback;
    public final int kind;
}
