package org.apache.tika.pipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Registering helper for API 33 and later, where a receiver must say whether it is exported. */
public final class a_2 {
    private a_2() {
    }

    /** Registers receiver for the system's broadcasts that filter names. */
    public static void m(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
