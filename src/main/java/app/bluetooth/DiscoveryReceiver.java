/*
 * Turns discovery broadcasts into the activity's device list. Each found device is stored under
 * its address in discoveredDevices as a map of name, address, signal strength and bond state. The
 * finished broadcast hands the adapter to MainActivity.finishDiscovery, which unregisters this
 * receiver and replies the list, so this class only ever adds entries.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.puniterp.lilaramfood.lilaram_food_operations.MainActivity;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Collects the devices found while discovering into the activity's discoveredDevices, and finishes
 * the discovery when Android says it has finished.
 */
public final class DiscoveryReceiver extends BroadcastReceiver {
    public DiscoveryReceiver(MainActivity activity, BluetoothAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final String address = device.getAddress();
            String deviceName = device.getName();
            if (deviceName == null) {
                deviceName = "Bluetooth device";
            }
            // A missing RSSI extra reads as Short.MIN_VALUE; the short widens to int unchanged, so
            // -40 stays -40.
            final Integer rssi = (int) intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
            final Boolean paired = device.getBondState() == BluetoothDevice.BOND_BONDED;
            // Keyed by address, so a device reported twice replaces its map but keeps its first
            // place in the LinkedHashMap.
            activity.discoveredDevices.put(address, MapsKt.mapOf(new Pair<>("name", deviceName), new Pair<>("address", address), new Pair<>("rssi", rssi), new Pair<>("paired", paired)));
        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.finishDiscovery(adapter);
        }
    }

    public final MainActivity activity;
    public final BluetoothAdapter adapter;
}
