/*
 * Checks the printer channel end to end under Robolectric, calling it as Dart would through
 * FlutterSide. Bluetooth state is staged with Robolectric shadows: bonded devices, broadcasts,
 * permission answers, socket output and connect failures. send is used where a test must act while
 * a reply is pending, and call where it only needs the result.
 */
package com.puniterp.lilaramfood.lilaram_food_operations;

import static com.puniterp.lilaramfood.lilaram_food_operations.FlutterSide.call;
import static com.puniterp.lilaramfood.lilaram_food_operations.FlutterSide.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class PrinterChannelTest {
    /**
     * The two runtime permissions that hasBluetoothPermission requires from Android 12 on, in the
     * order the permission request is expected to list them.
     */
    static final String[] PERMISSIONS = { "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT" };
    static final String PRINTER = MainActivity.PRINTER_CHANNEL;

    /**
     * Grants both before any call, so the permission check passes.
     */
    static MainActivity startGranted() {
        MainActivity activity = FlutterSide.start();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        return activity;
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    static void bond(BluetoothDevice... devices) {
        // Replaces the bonded set of the default adapter's shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(devices));
    }

    @Test
    public void pairedDevicesAreSortedAndNamelessOnesNamed() throws Exception {
        startGranted();
        // Given out of order, with one device nameless.
        bond(device("AA:00:00:00:00:03", "Zebra"), device("AA:00:00:00:00:01", null), device("AA:00:00:00:00:02", "Label"));
        MethodChannel.Reply reply = call(PRINTER, "pairedDevices", null);
        // Expected in ascending order, which here is the same by name and by address; the nameless
        // one is named Bluetooth device.
        assertEquals(List.of(Map.of("name", "Bluetooth device", "address", "AA:00:00:00:00:01"),
                Map.of("name", "Label", "address", "AA:00:00:00:00:02"),
                Map.of("name", "Zebra", "address", "AA:00:00:00:00:03")), reply.value);
    }

    @Test
    public void requestPermissionsRepliesAndroidsAnswer() throws Exception {
        MainActivity activity = FlutterSide.start();
        MethodChannel.Reply first = send(PRINTER, "requestPermissions", null);
        // A second request while the first still waits for Android is refused at once.
        assertEquals("PERMISSION_BUSY", send(PRINTER, "requestPermissions", null).code);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Only scan is allowed, so connect is denied and the whole answer is false.
        FlutterSide.answerPermissions(activity, "android.permission.BLUETOOTH_SCAN"::equals);
        assertEquals(false, first.value);

        MethodChannel.Reply second = send(PRINTER, "requestPermissions", null);
        FlutterSide.answerPermissions(activity, permission -> true);
        assertEquals(true, second.value);
        // With both granted, call gets true even though nothing answers a request.
        assertEquals(true, call(PRINTER, "requestPermissions", null).value);
    }

    @Test
    public void discoverDevicesRepliesBondedAndFoundWhenDiscoveryFinishes() throws Exception {
        MainActivity activity = startGranted();
        bond(device("AA:00:00:00:00:01", "Label"));
        MethodChannel.Reply reply = send(PRINTER, "discoverDevices", null);
        assertEquals("DISCOVERY_BUSY", send(PRINTER, "discoverDevices", null).code);
        // A found device with no name and an RSSI of -40, sent as a short, the type the receiver
        // reads.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("BB:00:00:00:00:02", null))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Idling runs the broadcast delivery and the finish on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The bonded device comes first with rssi 0 and paired true; the found one follows with
        // its reading.
        assertEquals(List.of(Map.of("name", "Label", "address", "AA:00:00:00:00:01", "rssi", 0, "paired", true),
                Map.of("name", "Bluetooth device", "address", "BB:00:00:00:00:02", "rssi", -40, "paired", false)), reply.value);
    }

    @Test
    public void discoverDevicesTimeoutIsKeptToAtLeastFourSeconds() throws Exception {
        startGranted();
        // 1000 ms is raised to 4000: there is nothing at 3900, then the empty list at 4000.
        MethodChannel.Reply reply = send(PRINTER, "discoverDevices", Map.of("timeoutMs", 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(reply.replied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(), reply.value);
        // The finished discovery no longer blocks a new one.
        assertTrue(call(PRINTER, "discoverDevices", null).replied);
    }

    @Test
    public void connectPrintAndDisconnect() throws Exception {
        MainActivity activity = startGranted();
        assertTrue(call(PRINTER, "connect", Map.of("address", "AA:00:00:00:00:01")).replied);
        BluetoothSocket socket = activity.printerSocket;
        // The ints become bytes, with 255 written as 0xFF.
        assertEquals(null, call(PRINTER, "printRaw", Map.of("bytes", List.of(27, 64, 255))).code);
        assertArrayEquals(new byte[] { 0x1B, 0x40, (byte) 0xFF }, shadowOf(socket).getOutputStreamSink().readNBytes(3));
        assertEquals("EMPTY_PRINT", call(PRINTER, "printRaw", Map.of("bytes", new byte[0])).code);

        assertTrue(call(PRINTER, "disconnect", null).replied);
        // Disconnect closes the socket, so a later print finds no connection.
        assertFalse(socket.isConnected());
        assertEquals("NOT_CONNECTED", call(PRINTER, "printRaw", Map.of("bytes", List.of(27))).code);
    }

    @Test
    public void connectThatFailsRepliesItsMessage() throws Exception {
        startGranted();
        BluetoothSocket socket = device("AA:00:00:00:00:01", "Label").createRfcommSocketToServiceRecord(null);
        socket.close();
        shadowOf(socket).setConnectException(new IOException("Printer is off"));
        MethodChannel.Reply reply = call(PRINTER, "connect", Map.of("address", "AA:00:00:00:00:01"));
        // The exception's message is expected back as the error message.
        assertEquals("CONNECT_FAILED", reply.code);
        assertEquals("Printer is off", reply.message);
    }

    @Test
    public void callsThatCannotStartAreRefused() throws Exception {
        MainActivity activity = FlutterSide.start();
        assertEquals("PERMISSION_DENIED", call(PRINTER, "pairedDevices", null).code);
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals("INVALID_DEVICE", call(PRINTER, "connect", Map.of("address", " ")).code);
        assertTrue(call(PRINTER, "beep", null).notImplemented);
        // With no adapter, bluetoothAdapter replies BLUETOOTH_UNAVAILABLE.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("BLUETOOTH_UNAVAILABLE", call(PRINTER, "discoverDevices", null).code);
    }
}
