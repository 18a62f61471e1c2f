/*
 * Answers Flutter method-channel calls for one of three channels, chosen by kind: 0 serves the
 * label printer, 1 serves the Bluetooth scale, and any other kind serves APK download and install.
 * Argument, permission and state checks run in onMethodCall and reply at once on failure. Blocking
 * work is wrapped in ConnectTask or TransferTask and queued on the activity's printer, scale or
 * download executor, with result passed along. Shared state lives on the activity: the printer
 * socket, the pending permission and discovery results, the discovery receiver and the
 * discovered-device map. A method name the kind doesn't know gets notImplemented.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class BluetoothMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * kind is fixed when the handler is built, so each instance serves only one kind's set of
     * methods.
     */
    public BluetoothMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Case order doesn't matter in a Java switch: default sits between 1 and 0 but still only
        // takes kinds other than 0 and 1.
        switch (kind) {
            case 1: {
                // The scale ConnectTask keeps reading after it connects, so it holds an executor
                // thread for as long as the scale connection lasts.
                Executor executor = activity.scaleExecutor;
                final String method = call.method;
                switch (method) {
                    case "connect": {
                        final String address = call.argument("address");
                        // Permission is checked before the address, so without permission even a
                        // blank address gets PERMISSION_DENIED.
                        if (!activity.hasBluetoothPermission()) {
                            result.error("PERMISSION_DENIED", "Bluetooth permission is required.", null);
                            break;
                        }
                        // Null and blank addresses get INVALID_DEVICE.
                        if (address != null && !StringsKt.isBlank(address)) {
                            // bluetoothAdapter is given result; when it returns null this method
                            // sends no reply of its own.
                            final BluetoothAdapter adapter = MainActivity.bluetoothAdapter(result);
                            if (adapter != null) {
                                // Kind 0 is ConnectTask's scale path, which connects and then
                                // forwards readings.
                                executor.execute(new ConnectTask(activity, adapter, address, result, 0));
                                break;
                            }
                            break;
                        }
                        else {
                            result.error("INVALID_DEVICE", "Select a Bluetooth scale.", null);
                            break;
                        }
                    }
                    case "disconnect": {
                        // Success is sent right after closeScaleSocket returns, with no check of
                        // the earlier connection state.
                        activity.closeScaleSocket();
                        result.success(null);
                        break;
                    }
                    default: {
                        result.notImplemented();
                        break;
                    }
                }
                return;
            }
            default: {
                Executor executor = activity.downloadExecutor;
                final String method = call.method;
                switch (method) {
                    case "downloadAndInstall": {
                        final String url = call.argument("url");
                        // fileName is not checked and may be null when it reaches TransferTask.
                        final String name = call.argument("fileName");
                        if (url != null && !StringsKt.isBlank(url)) {
                            // From API 26 an app needs the user's per-app permission to install
                            // packages. Without it, the settings page for this package opens and
                            // the call answers status permission_required at once, without
                            // starting the download, so Dart has to call again after the user
                            // grants it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                                final Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);
                                final Map<String, String> singletonMap = Collections.singletonMap("status", "permission_required");
                                result.success(singletonMap);
                                break;
                            }
                            // This branch sends no reply itself; result is handed to the task.
                            executor.execute(new TransferTask(url, name, activity, result));
                            break;
                        }
                        else {
                            result.error("INVALID_URL", "The APK download URL is unavailable.", null);
                            break;
                        }
                    }
                    default: {
                        result.notImplemented();
                        break;
                    }
                }
                return;
            }
            case 0: {
                final Executor executor = activity.printerExecutor;
                final String method = call.method;
                switch (method) {
                    case "printRaw": {
                        // Flutter's standard codec sends a Dart Uint8List as byte[] and a plain
                        // Dart list as a List, so both shapes are accepted.
                        final Object bytesArgument = call.argument("bytes");
                        byte[] array;
                        if (bytesArgument instanceof byte[]) {
                            array = (byte[])bytesArgument;
                        }
                        else if (bytesArgument instanceof List) {
                            final Iterable<Object> items = (Iterable<Object>)bytesArgument;
                            final ArrayList<Byte> list = new ArrayList<Byte>();
                            // Non-number items are dropped, and byteValue() keeps only the low 8
                            // bits of each number: [27, 200, "x", 256] becomes the bytes 27, -56,
                            // 0.
                            for (final Object next : items) {
                                Number number;
                                if (next instanceof Number) {
                                    number = (Number)next;
                                }
                                else {
                                    number = null;
                                }
                                if (number != null) {
                                    list.add(Byte.valueOf(number.byteValue()));
                                }
                            }
                            array = CollectionsKt.toByteArray(list);
                        }
                        else {
                            array = null;
                        }
                        // The connection is checked before the data, so with no connected printer
                        // even empty data gets NOT_CONNECTED. Any argument other than byte[] or
                        // List leaves array null and is treated as empty.
                        final BluetoothSocket bluetoothSocket = activity.printerSocket;
                        if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                            if (array != null) {
                                if (array.length != 0) {
                                    // The socket and bytes go to TransferTask kind 2 on
                                    // printerExecutor, together with result.
                                    executor.execute(new TransferTask(bluetoothSocket, array, activity, result, 2));
                                    break;
                                }
                            }
                            result.error("EMPTY_PRINT", "There is no label data to print.", null);
                            break;
                        }
                        result.error("NOT_CONNECTED", "Connect the Bluetooth printer first.", null);
                        break;
                    }
                    case "pairedDevices": {
                        if (!activity.hasBluetoothPermission()) {
                            result.error("PERMISSION_DENIED", "Bluetooth permission is required.", null);
                            break;
                        }
                        final BluetoothAdapter adapter = MainActivity.bluetoothAdapter(result);
                        if (adapter == null) {
                            break;
                        }
                        final Collection<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                        final DeviceComparator comparator = new DeviceComparator();
                        Iterable iterable;
                        // Zero or one device needs no sort. Larger sets are copied to an array,
                        // ordered by DeviceComparator and wrapped as a list.
                        if (bondedDevices.size() <= 1) {
                            iterable = CollectionsKt.toList(bondedDevices);
                        }
                        else {
                            final Object[] devices = bondedDevices.toArray(new Object[0]);
                            if (devices.length > 1) {
                                Arrays.sort(devices, comparator);
                            }
                            iterable = Arrays.asList(devices);
                        }
                        final ArrayList<Object> list = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                        for (final BluetoothDevice bluetoothDevice : (Iterable<BluetoothDevice>)iterable) {
                            // A nameless device is sorted by its address but labelled "Bluetooth
                            // device" in the reply, so it may not sit where its label suggests.
                            String deviceName = bluetoothDevice.getName();
                            if (deviceName == null) {
                                deviceName = "Bluetooth device";
                            }
                            final String address = bluetoothDevice.getAddress();
                            list.add(MapsKt.mapOf(new Pair<>("name", deviceName), new Pair<>("address", address)));
                        }
                        result.success(list);
                        break;
                    }
                    case "connect": {
                        final String address = call.argument("address");
                        if (!activity.hasBluetoothPermission()) {
                            result.error("PERMISSION_DENIED", "Bluetooth permission is required.", null);
                            break;
                        }
                        // Same check order as the scale connect; ConnectTask kind 1 connects and
                        // replies without starting a read loop.
                        if (address != null && !StringsKt.isBlank(address)) {
                            final BluetoothAdapter adapter = MainActivity.bluetoothAdapter(result);
                            if (adapter != null) {
                                executor.execute(new ConnectTask(activity, adapter, address, result, 1));
                                break;
                            }
                            break;
                        }
                        else {
                            result.error("INVALID_DEVICE", "Select a Bluetooth printer.", null);
                            break;
                        }
                    }
                    case "disconnect": {
                        activity.closePrinterSocket();
                        result.success(null);
                        break;
                    }
                    case "requestPermissions": {
                        // If permission is already granted, the call answers true without showing
                        // a prompt.
                        if (activity.hasBluetoothPermission()) {
                            result.success(true);
                            break;
                        }
                        // Only one request may be pending; while permissionResult is set, later
                        // calls get PERMISSION_BUSY.
                        if (activity.permissionResult != null) {
                            result.error("PERMISSION_BUSY", "A Bluetooth permission request is already open.", null);
                            break;
                        }
                        // No reply is sent here; the stored result stays on the activity while the
                        // system prompt is open.
                        activity.permissionResult = result;
                        String[] permissions;
                        // API 31 and later use the separate scan and connect runtime permissions;
                        // earlier versions need fine location for discovery.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            permissions = new String[] { "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT" };
                        }
                        else {
                            permissions = new String[] { "android.permission.ACCESS_FINE_LOCATION" };
                        }
                        // The activity's permission callback receives this same code, which is how
                        // that response is matched to this request.
                        final int requestCode = activity.permissionRequestCode;
                        activity.requestPermissions(permissions, requestCode);
                        break;
                    }
                    case "discoverDevices": {
                        final Integer value = call.argument("timeoutMs");
                        // A missing timeoutMs gives 8000 ms. Values outside the limit are clamped
                        // later, so 20000 waits 15000 ms and 1000 waits 4000 ms.
                        final int timeoutMs = (value != null) ? value : 8000;
                        final LinkedHashMap discovered = activity.discoveredDevices;
                        if (!activity.hasBluetoothPermission()) {
                            result.error("PERMISSION_DENIED", "Bluetooth permission is required.", null);
                            break;
                        }
                        // The busy check comes after the permission check, so a caller without
                        // permission gets PERMISSION_DENIED even while a scan runs.
                        if (activity.discoveryResult != null) {
                            result.error("DISCOVERY_BUSY", "Bluetooth discovery is already running.", null);
                            break;
                        }
                        final BluetoothAdapter adapter = MainActivity.bluetoothAdapter(result);
                        if (adapter == null) {
                            break;
                        }
                        // Clearing the map drops entries from an earlier scan. It is then seeded
                        // with every bonded device, marked rssi 0 and paired true.
                        discovered.clear();
                        final Collection<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                        for (final BluetoothDevice bluetoothDevice : bondedDevices) {
                            final String address = bluetoothDevice.getAddress();
                            String deviceName = bluetoothDevice.getName();
                            if (deviceName == null) {
                                deviceName = "Bluetooth device";
                            }
                            final Integer rssi = 0;
                            final Boolean paired = Boolean.TRUE;
                            // Entries are keyed by address. LinkedHashMap keeps insertion order,
                            // and a put with the same address replaces the earlier entry.
                            discovered.put(address, MapsKt.mapOf(new Pair<>("name", deviceName), new Pair<>("address", address), new Pair<>("rssi", rssi), new Pair<>("paired", paired)));
                        }
                        // discoveryResult is set before the receiver is registered and is what
                        // later calls test for DISCOVERY_BUSY.
                        activity.discoveryResult = result;
                        final DiscoveryReceiver receiver = new DiscoveryReceiver(activity, adapter);
                        activity.discoveryReceiver = receiver;
                        final IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("android.bluetooth.device.action.FOUND");
                        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                        // The three-argument registerReceiver with an export flag exists from API
                        // 33; older versions use the two-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
                        }
                        else {
                            activity.registerReceiver(receiver, intentFilter);
                        }
                        // Any scan already running is stopped before the new one starts.
                        adapter.cancelDiscovery();
                        // If the scan cannot start, finishDiscovery runs at once and no timeout is
                        // posted.
                        if (!adapter.startDiscovery()) {
                            activity.finishDiscovery(adapter);
                            break;
                        }
                        // the timeout is kept between 4 and 15 seconds
                        activity.handler.postDelayed(new UiThreadTask(activity, adapter, 4), RangesKt.coerceIn(timeoutMs, 4000, 15000));
                        break;
                    }
                    default: {
                        result.notImplemented();
                        break;
                    }
                }
                return;
            }
        }
    }
    
    public final MainActivity activity;
    /**
     * 0 selects the printer methods, 1 the scale methods, and any other value the download
     * methods.
     */
    public final int kind;
}
