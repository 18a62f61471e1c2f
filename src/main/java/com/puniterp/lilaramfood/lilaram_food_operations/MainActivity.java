/*
 * Sets up three method channels in onCreate, each with a BluetoothMethodHandler told its kind: 0
 * for printer, 1 for scale, 2 for update. It also holds the state those handlers and the tasks
 * share. A permission request or a discovery parks its reply in permissionResult or
 * discoveryResult until Android answers. onRequestPermissionsResult and finishDiscovery then reply
 * once and clear the field, so a late second answer finds null and does nothing. Sockets are
 * closed and forgotten through closeQuietly.
 */
package com.puniterp.lilaramfood.lilaram_food_operations;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.BluetoothMethodHandler;
import app.bluetooth.DiscoveryReceiver;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's activity. It joins the printer, scale and app update channels to the Flutter side and
 * holds what their handlers share: executors, sockets, the permission request and discovery state.
 */
public class MainActivity extends Activity {
    public static final String PRINTER_CHANNEL = "bluetooth_printer";
    public static final String SCALE_CHANNEL = "bluetooth_scale";
    public static final String UPDATE_CHANNEL = "app_update";

    /**
     * Each executor is single-threaded, so jobs handed to one run one at a time in the order
     * given, independent of the other two.
     */
    public final Executor printerExecutor = Executors.newSingleThreadExecutor();
    public final Executor scaleExecutor = Executors.newSingleThreadExecutor();
    public final Executor downloadExecutor = Executors.newSingleThreadExecutor();
    public final UUID serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Only permission answers carrying this code are handled in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 4101;
    /**
     * Posts to the main thread; finishDiscovery clears every callback pending on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by address in the order devices were added; finishDiscovery reads it but does not
     * empty it.
     */
    public final LinkedHashMap<String, Map<Object, Object>> discoveredDevices = new LinkedHashMap<>();

    /**
     * Volatile, so a socket set or cleared on one thread is seen at once by the others.
     */
    public volatile BluetoothSocket printerSocket;
    public volatile BluetoothSocket scaleSocket;
    /**
     * Kept so UiThreadTask can send scale readings on it; its null check there covers the time
     * before this is set.
     */
    public MethodChannel scaleChannel;
    public MethodChannel.Result permissionResult;
    public MethodChannel.Result discoveryResult;
    public DiscoveryReceiver discoveryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MethodChannel(PRINTER_CHANNEL).setMethodCallHandler(new BluetoothMethodHandler(this, 0));
        scaleChannel = new MethodChannel(SCALE_CHANNEL);
        scaleChannel.setMethodCallHandler(new BluetoothMethodHandler(this, 1));
        new MethodChannel(UPDATE_CHANNEL).setMethodCallHandler(new BluetoothMethodHandler(this, 2));
    }

    /** Whether the permissions that requestPermissions asks for are all granted. */
    public boolean hasBluetoothPermission() {
        // From Android 12 on, scanning and connecting need their own permissions; before that,
        // discovery needs fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return checkSelfPermission("android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
        }
        return checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /** The default adapter; where the device has none, replies an error on result and returns null. */
    public static BluetoothAdapter bluetoothAdapter(MethodChannel.Result result) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // The error is already sent, so a caller that gets null must return without replying
            // again.
            result.error("BLUETOOTH_UNAVAILABLE", "This device has no Bluetooth.", null);
        }
        return adapter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MethodChannel.Result result = permissionResult;
        if (requestCode != permissionRequestCode || result == null) {
            return;
        }
        // An empty array, as when the request is cancelled, counts as denied; otherwise a single
        // denied entry makes the answer false.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        permissionResult = null;
        result.success(granted);
    }

    /** Ends the open discovery, if any, and replies the devices found, in their order. */
    public void finishDiscovery(BluetoothAdapter adapter) {
        MethodChannel.Result result = discoveryResult;
        if (result == null) {
            return;
        }
        // Cleared first, so a second call, whether from the finished broadcast or the timeout,
        // returns at the check above.
        discoveryResult = null;
        // Removes every pending callback on handler, including a timed end of discovery if one was
        // posted there.
        handler.removeCallbacksAndMessages(null);
        if (discoveryReceiver != null) {
            unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
        adapter.cancelDiscovery();
        // Copies the values in insertion order, so the list keeps the order in which devices were
        // added.
        result.success(new ArrayList<>(discoveredDevices.values()));
    }

    public void closePrinterSocket() {
        closeQuietly(printerSocket);
        printerSocket = null;
    }

    public void closeScaleSocket() {
        closeQuietly(scaleSocket);
        scaleSocket = null;
    }

    public static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // The socket is forgotten either way.
        }
    }
}
