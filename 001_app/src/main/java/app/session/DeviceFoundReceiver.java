/*
 * Collects the devices reported by discovery broadcasts and, when discovery finishes, hands the
 * collected list to a DevicesListener. startClient registers it for ACTION_FOUND and
 * ACTION_DISCOVERY_FINISHED.
 */
package app.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class DeviceFoundReceiver extends BroadcastReceiver {
    /**
     * Never cleared, so one receiver serves a single discovery run; startClient builds a fresh one
     * each time.
     */
    private final ArrayList foundDevices = new ArrayList();
    private final DevicesListener callback;

    public DeviceFoundReceiver(DevicesListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d("Bluetooth", "Device: " + device.getName() + " MAC: " + device.getAddress() + " UUIDs:" + device.getUuids());
            // Duplicates are found with BluetoothDevice.equals, so a device reported more than
            // once appears once in the list.
            if (foundDevices.contains(device))
                Log.d("Bluetooth", "BluetoothDeviceFoundReceiver - device already on list: " + device.getName());
            else {
                Log.d("Bluetooth", "BluetoothDeviceFoundReceiver - found new device: " + device.getName());
                foundDevices.add(device);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) callback.onDiscoveryFinished(foundDevices);
    }

    public interface DevicesListener {
        void onDiscoveryFinished(ArrayList devices);
    }
}
