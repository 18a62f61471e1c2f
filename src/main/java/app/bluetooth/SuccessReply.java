package app.bluetooth;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Every kind does the same thing, calling callback.success with null; kind only tells call sites apart.
 * ConnectTask posts it to the UI thread.
 */
public final class SuccessReply implements Runnable
{
    public SuccessReply(MethodChannel.Result callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        final int kind = this.kind;
        final MethodChannel.Result callback = this.callback;
        switch (kind) {
            default: {
                final int initMarker = MainActivity.initMarker;
                callback.success(null);
                return;
            }
            case 1: {
                final int initMarker2 = MainActivity.initMarker;
                callback.success(null);
                return;
            }
            case 0: {
                final int initMarker3 = MainActivity.initMarker;
                callback.success(null);
                return;
            }
        }
    }
    
    public final MethodChannel.Result callback;
    public final int kind;
}
