/*
 * Runs one of three unrelated actions, chosen by kind, on three untyped arguments that are cast
 * inside run(). A wrong argument type for the kind throws ClassCastException there. The default
 * kind starts an Intent and reports installer_opened. Kind 1 reports a lost or failed scale
 * connection. Kind 0 passes its arguments to ExternalParser.c.
 */
package org.apache.tika.parser.external;

import android.content.Context;
import android.content.Intent;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.apache.tika.metadata.Metadata;

public final class a_2 implements Runnable
{
    /**
     * The argument order must match the casts in run() for the chosen kind.
     */
    public a_2(Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            default: {
                final Context context = (MainActivity)arg1;
                final Intent intent = (Intent)arg2;
                final MethodChannel.Result result = (MethodChannel.Result)arg3;
                // The activity is started before the reply, so if startActivity throws, no reply
                // is sent.
                context.startActivity(intent);
                final Map<String, String> singletonMap = Collections.singletonMap("status", "installer_opened");
                result.success(singletonMap);
                return;
            }
            case 1: {
                final MainActivity activity = (MainActivity)arg1;
                final Exception ex = (Exception)arg2;
                final MethodChannel.Result result = (MethodChannel.Result)arg3;
                final MethodChannel channel = activity.scaleChannel;
                // Without a scaleChannel the notice is skipped, but the callback is still answered
                // with an error.
                if (channel != null) {
                    String message = ex.getMessage();
                    if (message == null) {
                        message = "Scale connection closed.";
                    }
                    channel.invokeMethod("SCALE_DISCONNECTED", message);
                }
                try {
                    String message = ex.getMessage();
                    if (message == null) {
                        // The fallback text here differs from the channel notice above, so Dart
                        // can get two different messages for one exception.
                        message = "Scale connection failed.";
                    }
                    result.error("CONNECT_FAILED", message, null);
                }
                catch (IllegalStateException ignored) {}
                return;
            }
            case 0: {
                ExternalParser.c((ExternalParser)arg1, (InputStream)arg2, (Metadata)arg3);
                return;
            }
        }
    }
    
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final int kind;
}
