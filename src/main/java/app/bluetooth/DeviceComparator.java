/*
 * Sorts bonded devices for the pairedDevices reply. Keys are compared with String.compareTo, which
 * is case-sensitive, so "Zebra" sorts before "printer".
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

// Orders devices by name, falling back to the address when a device has no name.
public final class DeviceComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second) {
        BluetoothDevice firstDevice = (BluetoothDevice)first;
        BluetoothDevice secondDevice = (BluetoothDevice)second;
        String firstName = firstDevice.getName();
        Object firstKey = firstName;
        if (firstName == null) {
            firstKey = firstDevice.getAddress();
        }

        String secondName = secondDevice.getName();
        Object secondKey = secondName;
        if (secondName == null) {
            secondKey = secondDevice.getAddress();
        }

        // Reference equality covers two null keys as well as the same instance; a null key sorts
        // first.
        if (firstKey == secondKey) {
            return 0;
        } else if (firstKey == null) {
            return -1;
        } else if (secondKey == null) {
            return 1;
        } else {
            return ((String)firstKey).compareTo((String)secondKey);
        }
    }
}
