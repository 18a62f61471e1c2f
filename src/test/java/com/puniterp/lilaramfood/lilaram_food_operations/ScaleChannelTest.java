/*
 * Tests the scale channel from the Dart side. Connect opens a Bluetooth socket held on the
 * activity, and bytes fed into that socket come back to Dart as a SCALE_DATA call. A broken link
 * is reported as SCALE_DISCONNECTED and clears the socket, while disconnect closes the socket and
 * a blank address is refused with INVALID_DEVICE.
 */
package com.puniterp.lilaramfood.lilaram_food_operations;

import static com.puniterp.lilaramfood.lilaram_food_operations.FlutterSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import io.flutter.plugin.common.MethodCall;

import java.io.PipedOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleChannelTest {
    static final String SCALE = MainActivity.SCALE_CHANNEL;

    @Test
    public void connectStreamsReadingsUntilTheLinkFails() throws Exception {
        MainActivity activity = PrinterChannelTest.startGranted();
        // A null code means connect replied without an error.
        assertNull(call(SCALE, "connect", Map.of("address", "AA:00:00:00:00:09")).code);
        PipedOutputStream scale = shadowOf(activity.scaleSocket).getInputStreamFeeder();
        // The scale writes from a thread that then ends, so the pipe fails once the reading is read.
        Thread sender = new Thread(() -> {
            try {
                // 0xFF is expected back as 255, not -1, so the reading reaches Dart as unsigned
                // byte values.
                scale.write(new byte[] { 0x30, 0x2E, (byte) 0xFF });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sender.start();
        // Joining first makes sure the writer thread has ended before the test waits, which is
        // what makes the read after these bytes fail.
        sender.join();
        List<MethodCall> toDart = activity.scaleChannel.sentToDart;
        FlutterSide.idleUntil(() -> toDart.size() >= 2, () -> {});
        assertEquals("SCALE_DATA", toDart.get(0).method);
        assertEquals(List.of(48, 46, 255), toDart.get(0).arguments);
        assertEquals("SCALE_DISCONNECTED", toDart.get(1).method);
        assertNotNull(toDart.get(1).arguments);
        assertNull(activity.scaleSocket);
    }

    @Test
    public void disconnectClosesTheSocketAndBlankAddressIsRefused() throws Exception {
        MainActivity activity = PrinterChannelTest.startGranted();
        assertEquals("INVALID_DEVICE", call(SCALE, "connect", Map.of("address", "")).code);
        call(SCALE, "connect", Map.of("address", "AA:00:00:00:00:09"));
        // Kept in a local because disconnect clears the activity's field, and the test still needs
        // the socket to check that it was closed.
        BluetoothSocket socket = activity.scaleSocket;
        assertNull(call(SCALE, "disconnect", null).code);
        assertFalse(socket.isConnected());
        assertNull(activity.scaleSocket);
    }
}
