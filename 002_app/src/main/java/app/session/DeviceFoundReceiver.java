/*
 * Collects the devices reported by discovery broadcasts into one list without duplicates. When the
 * discovery-finished broadcast arrives, it hands that same list to the callback. startClient
 * creates a new receiver for each discovery, so the list starts empty each time.
 */
package app.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * Handles bluetooth device scan result. Notifies the listener when discovery has been finished.
 */
@SuppressLint("MissingPermission")
public class DeviceFoundReceiver extends BroadcastReceiver {
    /**
     * contains relies on BluetoothDevice equality, which compares hardware addresses, so a device
     * reported twice is kept once.
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private final DevicesFoundCallback callback;

    public interface DevicesFoundCallback {
        void onDevicesFound(ArrayList<BluetoothDevice> devices);
    }

    public DeviceFoundReceiver(DevicesFoundCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Discovery has found a device. Get the BluetoothDevice
            // object and its info from the Intent.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d("Bluetooth", "Device: " + device.getName() + " MAC: " + device.getAddress()
                    + " UUIDs:" + device.getUuids());
            if (!devices.contains(device)) {
                Log.d("Bluetooth", "BluetoothDeviceFoundReceiver - found new device: " + device.getName());
                devices.add(device);
            } else {
                Log.d("Bluetooth", "BluetoothDeviceFoundReceiver - device already on list: " + device.getName());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // The callback gets the receiver's own list, and an empty one when nothing was found.
            callback.onDevicesFound(devices);
        }
    }
}
