package app.bluetooth;

import c1.k_2;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

/**
 * Every kind does the same thing, calling callback.c with null; kind only tells call sites apart.
 * ConnectTask posts it to the UI thread.
 */
public final class SuccessReply implements Runnable
{
    public SuccessReply(k_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        final int kind = this.kind;
        final k_2 callback = this.callback;
        switch (kind) {
            default: {
                final int initMarker = MainActivity.initMarker;
                callback.c(null);
                return;
            }
            case 1: {
                final int initMarker2 = MainActivity.initMarker;
                callback.c(null);
                return;
            }
            case 0: {
                final int initMarker3 = MainActivity.initMarker;
                callback.c(null);
                return;
            }
        }
    }
    
    public final k_2 callback;
    public final int kind;
}
