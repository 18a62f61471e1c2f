/*
 * Opens an RFCOMM connection to the device at address, using the activity's serialPortUuid, on
 * whichever executor runs it, and replies through callback on the UI thread. Kind 0 replaces the
 * scale socket and then stays in a read loop, posting each chunk of bytes to the UI thread. Any
 * other kind replaces the printer socket and returns once connected. Both kinds close the previous
 * socket and stop discovery before connecting.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.tika.parser.external.a_2;

public final class ConnectTask implements Runnable
{
    public ConnectTask(MainActivity activity, BluetoothAdapter adapter, String address, MethodChannel.Result callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.adapter = adapter;
        this.address = address;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BluetoothSocket socket = null;
                try {
                    activity.closeScaleSocket();
                    adapter.cancelDiscovery();
                    // connect() below blocks this thread until the link is up or fails.
                    socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(activity.serialPortUuid);
                    socket.connect();
                    // The socket is stored only after connect() succeeds.
                    activity.scaleSocket = socket;
                    // The call is answered before the read loop starts, so Dart sees success while
                    // this thread goes on reading.
                    activity.runOnUiThread(new SuccessReply(callback, 0));
                    final byte[] array = new byte[1024];
                    // forward every chunk read from the scale as unsigned byte values
                    while (socket.isConnected()) {
                        final InputStream inputStream = socket.getInputStream();
                        // read blocks until data arrives and returns -1 at end of stream, which
                        // ends the loop.
                        final int length = inputStream.read(array);
                        if (length <= 0) {
                            break;
                        }
                        // The copy trims the buffer to the bytes actually read; a 5-byte read
                        // yields 5 values.
                        final byte[] copy = Arrays.copyOf(array, length);
                        final ArrayList<Integer> values = new ArrayList<Integer>(copy.length);
                        for (final byte b : copy) {
                            // Masking turns signed bytes into 0–255, so the byte -56 is sent as
                            // 200.
                            values.add(b & 0xFF);
                        }
                        activity.runOnUiThread(new UiThreadTask(activity, values, 3));
                    }
                    // Reached when the stream ends or the socket reports it is disconnected; this
                    // path sends nothing to Dart.
                    return;
                }
                catch (Exception ex) {
                    // This also catches read errors after success was already replied. a_2 kind 1
                    // ignores an IllegalStateException from that second reply. The new socket is
                    // closed too, as it is not stored when connect() fails.
                    activity.closeScaleSocket();
                    MainActivity.closeQuietly(socket);
                    // a_2 kind 1 both notifies scaleChannel and errors the callback, so a failed
                    // connect and a dropped reading loop end the same way.
                    activity.runOnUiThread(new a_2(activity, ex, callback, 1));
                    return;
                }
            }
            default: {
                BluetoothSocket socket = null;
                try {
                    activity.closePrinterSocket();
                    adapter.cancelDiscovery();
                    socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(activity.serialPortUuid);
                    socket.connect();
                    activity.printerSocket = socket;
                    // SuccessReply kind 2 answers success(null); writing to the printer happens
                    // later through activity.printerSocket.
                    activity.runOnUiThread(new SuccessReply(callback, 2));
                }
                catch (Exception ex) {
                    activity.closePrinterSocket();
                    MainActivity.closeQuietly(socket);
                    // ErrorReply kind 1 gives CONNECT_FAILED, with "Printer connection failed."
                    // when the exception has no message.
                    activity.runOnUiThread(new ErrorReply(callback, ex, 1));
                }
            }
        }
    }
    
    public final MainActivity activity;
    public final BluetoothAdapter adapter;
    public final String address;
    public final MethodChannel.Result callback;
    public final int kind;
}
