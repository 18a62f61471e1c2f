package app.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runs on the UI thread, chosen by kind: 3 sends one chunk of scale readings to Dart, any other
 * value ends the discovery when its time is up.
 */
public final class UiThreadTask implements Runnable {
    public UiThreadTask(MainActivity activity, Object arg, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                final MethodChannel channel = activity.scaleChannel;
                if (channel != null) {
                    channel.invokeMethod("SCALE_DATA", arg);
                }
                return;
            }
            default: {
                activity.finishDiscovery((BluetoothAdapter) arg);
                return;
            }
        }
    }

    public final MainActivity activity;
    public final Object arg;
    public final int kind;
}
